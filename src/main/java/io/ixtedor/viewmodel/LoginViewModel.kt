/*
 * Drives a login screen: it runs a plain or device-pass-code login on the UI scheduler and reports
 * progress, success and errors through LiveData. It also manages a five-minute SMS verification
 * window. PhoneVerifyUseCase stores the start of that window and startTime mirrors it; a failed
 * plain login opens a new window only once the old one has expired. startTimer ticks every second,
 * publishing the remaining milliseconds in countDown until the window ends, then enables the timer
 * and calls endTimer.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class LoginViewModel(private val appScheduler: AppScheduler,
                     private val loginUseCase: LoginUseCase,
                     private val phoneVerifyUseCase: PhoneVerifyUseCase,
                     private val appSystemProvider: AppSystemProvider) : BaseViewModel() {
    companion object {
        /**
         * Window length in milliseconds, compared against differences of millisecond clock
         * readings.
         */
        const val INTERVAL = 300000L //5min
    }

    val loginSuccess = SingleLiveEvent()
    val loginProgress = MutableLiveData<Boolean>()
    val loginError = SingleLiveData<Throwable>()
    /**
     * Remaining window time in milliseconds, e.g. 180000 when two of the five minutes have passed.
     */
    val countDown = MutableLiveData<Long>()
    val timerEnable = MutableLiveData<Boolean>()

    //The start time of the received sms validation code
    private var startTime = phoneVerifyUseCase.getSmsVerifyStartTime()

    init {
        // Stays false until a startTimer tick finds the window has run out.
        timerEnable.value = false
    }

    fun login(countryCode: String, phone: String, email: String, password: String) {
        launch {
            loginUseCase.login(countryCode, phone, email, password)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { loginProgress.value = true }
                    .doFinally { loginProgress.value = false }
                    .subscribe({
                        loginSuccess.call()
                    }, {
                        onLoginError(it)
                    })
        }
    }

    private fun onLoginError(e: Throwable) {
        loginError.value = e
        // Re-reads the stored start time rather than relying on the cached field.
        startTime = phoneVerifyUseCase.getSmsVerifyStartTime()
        //whether the interval has been exceeded
        //If there is value recorded, continue to count the first time.
        if ((appSystemProvider.currentTimeMillis() - startTime) >= INTERVAL) {
            //Record the current time, restart the countdown
            phoneVerifyUseCase.setSmsVerifyStartTime(appSystemProvider.currentTimeMillis())
            // Example: stored start 0 and now 400000 gives 400000 >= 300000, so 400000 is stored;
            // a later failure at 450000 gives 50000 and keeps that start.
            startTime = phoneVerifyUseCase.getSmsVerifyStartTime()
        }
    }

    fun loginWithDevicePassCode(countryCode: String, phone: String, email: String, password: String, devicePassCode: String) {
        launch {
            loginUseCase.loginWithDevicePassCode(countryCode, phone, email, password, devicePassCode)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { loginProgress.value = true }
                    .doFinally { loginProgress.value = false }
                    .subscribe({
                        loginSuccess.call()
                    }, {
                        // Unlike login, a failure here leaves the SMS window untouched.
                        loginError.value = it
                    })
        }
    }

    /**
     * Get the sms countdown after the login verification fails
     */
    fun startTimer() {
        launch {
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .onBackpressureLatest()
                    .observeOn(appScheduler.ui())
                    .subscribe {
                        val nowTime = System.currentTimeMillis()
                        // startTime is read on every tick, so a window restarted by onLoginError
                        // is picked up without restarting the timer.
                        val diff = nowTime - startTime
                        if (diff < INTERVAL) {
                            timerEnable.value = false
                            //Within the interval, show the time remaining since startTime
                            countDown.value = INTERVAL - diff
                        } else {
                            timerEnable.value = true
                            countDown.value = 0L
                            // An elapsed time of exactly 300000 already counts as expired.
                            endTimer()
                        }
                    }
        }
    }

    fun endTimer() {
        // Calls the base class clear(); startTimer relies on this to stop its ticks.
        clear()
    }
}
