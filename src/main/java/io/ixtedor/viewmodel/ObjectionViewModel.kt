/*
 * Lets the UI mark a trade as under objection. updateTradeToObjection passes the ObjectionUseCase
 * chain to launch, holds a progress flag true for the request's lifetime, and publishes the
 * returned Trade or the Throwable.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Trade
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ObjectionUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class ObjectionViewModel(
    private val appScheduler: AppScheduler,
    private val objectionUseCase: ObjectionUseCase
) : BaseViewModel() {
    val trade = MutableLiveData<Trade>()
    val updateTradeToObjectionProgressing = MutableLiveData<Boolean>()
    val updateTradeToObjectionError = SingleLiveData<Throwable>()

    fun updateTradeToObjection(tradeId: String) {
        launch {
            objectionUseCase.updateTradeToObjection(tradeId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { updateTradeToObjectionProgressing.value = true }
                .doFinally { updateTradeToObjectionProgressing.value = false }
                .subscribe({
                    // Replaces whatever trade held with the result; on error, trade keeps its
                    // previous value.
                    trade.value = it
                },{
                    updateTradeToObjectionError.value = it
                })
        }
    }
}
