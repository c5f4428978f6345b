/*
 * Runs the password screens' remote work: each public method hands one Rx chain to launch, moves
 * results onto the UI scheduler and reports them through the observable fields below. All three
 * chains share isProgressing, which is set true on subscribe and false in doFinally, so
 * overlapping calls can clear it while another still runs.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PasswordUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class PasswordViewModel(private val appScheduler: AppScheduler,
                        private val passwordUseCase: PasswordUseCase,
                        private val profileUseCase: ProfileUseCase
): BaseViewModel() {

    // --- Forget Password ---
    val forgetPasswordSendEmailSuccess = SingleLiveEvent()
    /**
     * Error fields keep the Throwable from the failed chain, while success fields are fired with
     * call() and carry no payload.
     */
    val forgetPasswordSendEmailError = SingleLiveData<Throwable>()

    // --- Reset Password ---
    val resetPasswordSuccess = SingleLiveEvent()
    val resetPasswordError = SingleLiveData<Throwable>()

    /**
     * A failed profile fetch sets this to false, so it never exposes the error.
     */
    val isResetPassword = MutableLiveData<Boolean>()

    val isProgressing = MutableLiveData<Boolean>()

    // --- Forget Password ---
    fun forgetPassword(countryCode: String, phone: String, email: String) {
        launch {
            // Completion fires the success event. Any failure stores its throwable instead.
            passwordUseCase.forgetPassword(countryCode, phone, email)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe({ forgetPasswordSendEmailSuccess.call() },
                    { forgetPasswordSendEmailError.value = it }
                )
        }
    }

    // --- Reset Password ---
    fun resetPassword(oldPassword: String, newPassword: String) {
        launch {
            // The profile is fetched first because the reset needs the account email. A failure in
            // either step lands in resetPasswordError.
            profileUseCase.getProfile()
                .flatMapCompletable { passwordUseCase.resetLoginPassword(it.email, oldPassword, newPassword) }
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe({ resetPasswordSuccess.call() },
                    { resetPasswordError.value = it }
                )
        }
    }

    // JVM name avoids a clash with the getter of the isResetPassword property
    @JvmName("isResetPassword_2")
    fun isResetPassword() {
        launch {
            // The flag is computed from the fetched profile by passwordUseCase.
            profileUseCase.getProfile()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe({ isResetPassword.value = passwordUseCase.getIsResetPassword(it) },
                    { isResetPassword.value = false }
                )
        }
    }
}
