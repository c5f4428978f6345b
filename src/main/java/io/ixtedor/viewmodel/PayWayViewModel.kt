/*
 * Loads and saves the receive pay way for the UI through observable holders. Each call hands a use
 * case stream to the base class's launch and moves its results onto the UI scheduler. It then
 * publishes a progress flag, the result and any error into that call's own holders. Get and set
 * use separate holders, so running both at once never clears or overwrites the other's state.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.PayWay
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class PayWayViewModel(
    private val appScheduler: AppScheduler,
    private val payWayUseCase: PayWayUseCase
) : BaseViewModel() {

    val payWay = MutableLiveData<PayWay>()
    val getPayWayProgress = MutableLiveData<Boolean>()
    val getPayWayError = SingleLiveData<Throwable>()

    val setPayWaySuccess = MutableLiveData<PayWay>()
    val setPayWayProgress = MutableLiveData<Boolean>()
    val setPayWayError = SingleLiveData<Throwable>()

    fun getReceivePayWay() {
        launch {
            payWayUseCase.getReceivePayWay()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getPayWayProgress.value = true }
                .doFinally { getPayWayProgress.value = false }
                .subscribe({
                    payWay.value = it
                }, {
                    getPayWayError.value = it
                })
        }
    }

    fun setReceivePayWay(newPayWay: PayWay) {
        launch {
            payWayUseCase.setReceivePayWay(newPayWay)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { setPayWayProgress.value = true }
                .doFinally { setPayWayProgress.value = false }
                .subscribe({
                    setPayWaySuccess.value = it
                }, {
                    setPayWayError.value = it
                })
        }
    }
}
