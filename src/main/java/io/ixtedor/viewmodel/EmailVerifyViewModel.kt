/*
 * Drives an email verification screen by sending and checking codes through the use case and
 * running a countdown that controls when a code may be resent. Results reach the UI as one-shot
 * events or error values, and isProgressing stays true while a request is running. A successful
 * send saves a new start time, and the timer reads it on its next tick.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.EmailVerifyUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class EmailVerifyViewModel(
    private val appScheduler: AppScheduler,
    private val emailVerifyUseCase: EmailVerifyUseCase
) : BaseViewModel() {
    companion object {
        /**
         * Value is in milliseconds, to match differences of System.currentTimeMillis.
         */
        const val VERIFY_TIME = 300000L // 5 分鐘
    }

    // 取得驗證碼結果
    val getVerifyCodeSuccess = SingleLiveEvent()
    val getVerifyCodeError = SingleLiveData<Throwable>()
    // 驗證驗證碼結果
    val isCheckSuccess = SingleLiveEvent()
    val checkVerifyCodeError = SingleLiveData<Throwable>()
    // 倒數計時
    val countDown = MutableLiveData<Long>()
    // 重新發送驗證碼
    val timerEnable = MutableLiveData<Boolean>()
    // loading
    val isProgressing = MutableLiveData<Boolean>()

    /**
     * Loaded once from the use case so the countdown continues from a saved send time; replaced
     * after each successful send.
     */
    private var startTime = emailVerifyUseCase.getEmailVerifyStartTime()

    init {
        startTimer()
    }

    // 計時器
    private fun startTimer() {
        launch {
            Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .observeOn(appScheduler.ui())
                .subscribe {
                    val currentTime = System.currentTimeMillis()
                    val time = currentTime - startTime
                    // Example: a code sent 60000 ms ago gives countDown 240000 and keeps resend
                    // disabled; from 300000 ms on, resend is enabled and countDown stays 0.
                    if (time < VERIFY_TIME) {
                        timerEnable.value = false
                        countDown.value = VERIFY_TIME - time
                    } else {
                        timerEnable.value = true
                        countDown.value = 0L
                    }
                }
        }
    }

    // 取得驗證碼
    fun getVerifyCode(verifyId: String) {
        launch {
            emailVerifyUseCase.sendEmailVerifyCode(verifyId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe(
                    { onGetVerifyCodeSuccess() },
                    { getVerifyCodeError.value = it }
                )
        }
    }

    private fun onGetVerifyCodeSuccess() {
        // The next timer tick restarts the countdown at the full 300000 ms and disables resend.
        startTime = System.currentTimeMillis()
        emailVerifyUseCase.setEmailVerifyStartTime(startTime)
        getVerifyCodeSuccess.call()
    }

    // 驗證驗證碼
    fun checkVerifyCode(verifyId: String, verifyCode: String) {
        launch {
            emailVerifyUseCase.checkEmailVerifyCode(verifyId, verifyCode)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe(
                    { isCheckSuccess.call() },
                    { checkVerifyCodeError.value = it }
                )
        }
    }
}
