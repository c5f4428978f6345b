/*
 * Exposes PIN reset and forget-PIN requests from PinUseCase to the UI. Each request is observed on
 * appScheduler.ui(), handed to launch from BaseViewModel, and reported through a progress flag, a
 * success event and an error holder. Progress turns true on subscribe and false in doFinally, so
 * it clears after success, error or disposal.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PinUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class PinViewModel constructor(
    private val appScheduler: AppScheduler,
    private val pinUseCase: PinUseCase,
    private val profileUseCase: ProfileUseCase
) : BaseViewModel() {
    val resetPinSuccess = SingleLiveEvent()
    val resetPinProgress = MutableLiveData<Boolean>()
    val resetPinError = SingleLiveData<Throwable>()
    val forgetPinSuccess = SingleLiveEvent()
    val forgetPinProgress = MutableLiveData<Boolean>()
    val forgetPinError = SingleLiveData<Throwable>()

    /**
     * The old and new PIN strings go to the use case unchanged, and the success event carries no
     * payload.
     */
    fun resetPin(oldPIN: String, newPIN: String) {
        launch { pinUseCase.resetPin(oldPIN, newPIN).observeOn(appScheduler.ui())
                .doOnSubscribe { resetPinProgress.value = true }
                .doFinally { resetPinProgress.value = false }
                .subscribe({ resetPinSuccess.call() }, { resetPinError.value = it }) }
    }

    fun forgetPIN() {
        launch { pinUseCase.forgetPin().observeOn(appScheduler.ui())
                .doOnSubscribe { forgetPinProgress.value = true }
                .doFinally { forgetPinProgress.value = false }
                .subscribe({ forgetPinSuccess.call() }, { forgetPinError.value = it }) }
    }

    /**
     * Forwards to isNeedSetupPin without touching any of the LiveData fields above.
     */
    fun isNeedResetPin() = pinUseCase.isNeedSetupPin()
}
