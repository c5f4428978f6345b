/*
 * Converts a reward amount to balance through rewardUseCase, passing a PIN along, and reports
 * through three holders: a progress flag, a one-shot success signal and an error. The chain is
 * handed to the base class launch. observeOn places the success, error and doFinally steps on
 * appScheduler.ui().
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RewardUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class RewardViewModel(private val appScheduler: AppScheduler
                      , private val rewardUseCase: RewardUseCase) : BaseViewModel() {
    val changeRewardSuccess = SingleLiveEvent()
    val changeRewardProgress = MutableLiveData<Boolean>()
    val changeRewardError = SingleLiveData<Throwable>()

    fun changeRewardToBalance(amount: Double, PIN: String) {
        launch {
            // changeRewardProgress turns true on subscribe and goes back to false through
            // doFinally, whether the call succeeds or fails.
            rewardUseCase.changeRewardToBalance(amount, PIN)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { changeRewardProgress.value = true }
                    .doFinally { changeRewardProgress.value = false }
                    .subscribe({
                        changeRewardSuccess.call()
                    }, {
                        changeRewardError.value = it
                    })
        }
    }

}
