/*
 * Drives a phone-number verification screen: it asks the use case to send an SMS code, check an
 * entered code, or check by phone call. Each request posts a progress flag, then a one-shot
 * success or error event, on the UI scheduler. A ticker runs once per second and compares the
 * current time with the last successful send time. From that it publishes the remaining cooldown
 * and whether resending is allowed. A successful send resets that time and stores it through the
 * use case, which is where the constructor reads it from.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * 手機號碼認證
 */
class PhoneVerifyViewModel(
    private val appScheduler: AppScheduler,
    private val phoneVerifyUseCase: PhoneVerifyUseCase
) : BaseViewModel() {

    // 發送訊息成功
    val getVerifyCodeSuccess = SingleLiveEvent()
    // 發送訊息失敗
    val getVerifyCodeError = SingleLiveData<Throwable>()
    // 驗證成功
    val isCheckSuccess = SingleLiveEvent()
    // 驗證失敗
    val checkVerifyCodeError = SingleLiveData<Throwable>()
    // 語音驗證成功
    val phoneVerifySuccess = SingleLiveEvent()
    // 語音驗證失敗
    val phoneVerifyError = SingleLiveData<Throwable>()
    // 倒數時間
    val countDown = MutableLiveData<Long>()
    // 倒數結束，可重新發送
    val timerEnable = MutableLiveData<Boolean>()
    // 是否顯示螺旋等待器
    val isProgress = MutableLiveData<Boolean>()

    /**
     * Read once at construction, so a cooldown from an earlier send still applies here.
     */
    private var startTime: Long = phoneVerifyUseCase.getSmsVerifyStartTime()

    init {
        // Resending stays off until the first tick, one second after construction, decides.
        timerEnable.value = false
        startTimer()
    }

    private fun startTimer() {
        launch {
            Flowable.interval(TIMER_INTERVAL_SECONDS, TimeUnit.SECONDS).onBackpressureBuffer()
                .observeOn(appScheduler.ui())
                .subscribe {
                    // Example: a send 60000 ms ago gives a countDown of 240000, in milliseconds.
                    // At 300000 ms or more, countDown stays at 0 and resending is enabled.
                    val elapsedTime = System.currentTimeMillis() - startTime
                    if (elapsedTime < VERIFY_CODE_COOLDOWN_MILLIS) {
                        timerEnable.value = false
                        countDown.value = VERIFY_CODE_COOLDOWN_MILLIS - elapsedTime
                    } else {
                        timerEnable.value = true
                        countDown.value = 0L
                    }
                }
        }
    }

    /**
     * Progress turns on when the request is subscribed and off after either success or error.
     */
    fun sendVerifyCode(verifyId: String) {
        launch {
            phoneVerifyUseCase.sendSmsVerifyCode(verifyId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { onGetVerifyCodeSuccess() },
                    { getVerifyCodeError.value = it }
                )
        }
    }

    /**
     * The cooldown restarts only on success, so a failed send never blocks a retry.
     */
    private fun onGetVerifyCodeSuccess() {
        getVerifyCodeSuccess.call()
        startTime = System.currentTimeMillis()
        phoneVerifyUseCase.setSmsVerifyStartTime(startTime)
    }

    fun checkVerifyCode(verifyId: String, verifyCode: String) {
        launch {
            phoneVerifyUseCase.checkSmsVerifyCode(verifyId, verifyCode)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { isCheckSuccess.call() },
                    { checkVerifyCodeError.value = it }
                )
        }
    }

    fun checkSMSVerifyCodeWithPhoneCall(verifyId: String) {
        launch {
            phoneVerifyUseCase.checkSMSVerifyCodeWithPhoneCall(verifyId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { phoneVerifySuccess.call() },
                    { phoneVerifyError.value = it }
                )
        }
    }

    /**
     * The interval is in seconds, while the cooldown and countDown are in milliseconds.
     */
    companion object {
        // 計時器間隔（秒）
        private const val TIMER_INTERVAL_SECONDS = 1L
        // 重新發送驗證碼的等待時間（毫秒）
        private const val VERIFY_CODE_COOLDOWN_MILLIS = 300000L
    }
}
