/*
 * Turns each trade action asked for by the view into a TradeActionUseCase call and publishes the
 * outcome through LiveData fields the view observes. Every action method follows one path. It
 * passes the use-case stream to launch and moves delivery to the UI scheduler. It raises the
 * shared progress flag on subscribe and lowers it when the stream ends, whether it succeeds or
 * fails. It then writes the result to that action's success field or the error to its error field.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.model.Trade
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeActionUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class TradeActionViewModel(
        private val appScheduler: AppScheduler,
        private val tradeActionUseCase: TradeActionUseCase
) : BaseViewModel() {

    /**
     * Fields come in success/error pairs, one pair per action. A result goes to the success field,
     * and a failure goes to the error field.
     */
    val bookingTrade = SingleLiveData<Trade>()
    val bookingTradeError = SingleLiveData<Throwable>()

    val submitTradeSuccess = SingleLiveEvent()
    val submitTradeError = SingleLiveData<Throwable>()

    val cancelTradeSuccess = SingleLiveData<Trade>()
    val cancelTradeError = SingleLiveData<Throwable>()

    val confirmCancelTradeSuccess = SingleLiveData<Trade>()
    val confirmCancelTradeError = SingleLiveData<Throwable>()

    val notifyAlreadyPaySuccess = SingleLiveData<Trade>()
    val notifyAlreadyPayError = SingleLiveData<Throwable>()

    val sendCoinSuccess = SingleLiveData<Trade>()
    val sendCoinError = SingleLiveData<Throwable>()

    /**
     * Unlike most result fields, this is a plain MutableLiveData, so it keeps the latest checked
     * trade for observers that attach later.
     */
    val checkTrade = MutableLiveData<Trade?>()
    val checkTradeError = SingleLiveData<Throwable>()

    /**
     * Holds the isHiddenTrade flag taken from the last successful setSleepMode result. Like
     * checkTrade, it is kept for observers that attach later.
     */
    val sleepMode = MutableLiveData<Boolean>()
    val setSleepModeError = SingleLiveData<Throwable>()

    /**
     * Shared by every action, so it reflects whichever call last subscribed or finished, not any
     * single request.
     */
    val progress = MutableLiveData<Boolean>()

    fun sendCoin(tradeId: String, PIN: String) {
        launch {
            // observeOn sits before doFinally and subscribe, so the progress reset and both
            // callbacks run on the UI scheduler. LiveData's value setter must run on Android's
            // main thread.
            tradeActionUseCase.sendCoin(tradeId, PIN, "")
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ sendCoinSuccess.value = it }, { sendCoinError.value = it })
        }
    }

    /**
     * Success carries no value: submitTradeSuccess is only fired with call(), so the view learns
     * that submission finished but gets no trade back.
     */
    fun submitTrade(amount: Double, payWayPosition: Int, memo: String) {
        launch {
            tradeActionUseCase.submitTrade(amount, payWayPosition, memo)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ submitTradeSuccess.call() }, { submitTradeError.value = it })
        }
    }

    fun bookingTrade(tradeId: String) {
        launch {
            tradeActionUseCase.bookingTrade(tradeId, "")
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ bookingTrade.value = it }, { bookingTradeError.value = it })
        }
    }

    fun cancelTrade(tradeId: String, cancelReason: String) {
        launch {
            tradeActionUseCase.cancelTrade(tradeId, cancelReason)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ cancelTradeSuccess.value = it }, { cancelTradeError.value = it })
        }
    }

    fun confirmCancelTrade(tradeId: String) {
        launch {
            tradeActionUseCase.confirmCancelTrade(tradeId, "")
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ confirmCancelTradeSuccess.value = it }, { confirmCancelTradeError.value = it })
        }
    }

    /**
     * Takes no arguments, and the checked trade it receives lands in checkTrade rather than a
     * single-use field.
     */
    fun checkMarketTrade() {
        launch {
            tradeActionUseCase.checkMarketTrade()
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ checkTrade.value = it }, { checkTradeError.value = it })
        }
    }

    fun notifyAlreadyPayTrade(tradeId: String, payWayCode: Int, payWayInfo: String, payDateTime: String) {
        launch {
            tradeActionUseCase.notifyAlreadyPayTrade(tradeId, payWayCode, payWayInfo, payDateTime)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ notifyAlreadyPaySuccess.value = it }, { notifyAlreadyPayError.value = it })
        }
    }

    /**
     * The isSleep argument is never written to sleepMode directly. sleepMode changes only from the
     * returned result's isHiddenTrade, so on error it keeps its previous value.
     */
    fun setSleepMode(isSleep: Boolean) {
        launch {
            tradeActionUseCase.setSleepMode(isSleep)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { progress.value = true }
                    .doFinally { progress.value = false }
                    .subscribe({ sleepMode.value = it.isHiddenTrade }, { setSleepModeError.value = it })
        }
    }
}
