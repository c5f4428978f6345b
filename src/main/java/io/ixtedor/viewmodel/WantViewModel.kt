/*
 * Turns three want-buy operations of WantUseCase into LiveData for a screen: submitting a publish,
 * loading the want list, and loading the user's trades for one want. Each one passes the use-case
 * stream to launch and switches it to the UI scheduler. Its progress value is set true on
 * subscribe and false when the stream ends, and then either the result or the Throwable is posted.
 * Only the list load is throttled, by an UpdateController whose timestamp is shared across calls
 * on one instance.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData

import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Want
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.usecase.WantUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class WantViewModel constructor(
    private val appScheduler: AppScheduler,
    private val updateController: UpdateController,
    private val wantUseCase: WantUseCase
) : BaseViewModel() {

    val submitWantSuccess = SingleLiveEvent()
    val submitWantProgress = MutableLiveData<Boolean>()
    val submitWantError = SingleLiveData<Throwable>()
    fun submitWant(amount:Double ,tradeWay: Int, wantBuyId: String) {
        launch {
            // A successful submit carries no data, so observers only receive a one-off event.
            wantUseCase.submitMarketPublishByTradeWantBuy( amount, tradeWay, wantBuyId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { submitWantProgress.value = true }
                .doFinally { submitWantProgress.value = false }
                .subscribe({ submitWantSuccess.call() }, { submitWantError.value = it })

        }
    }

    private val _wantList = MutableLiveData<List<Want>>()
    val wantList: MutableLiveData<List<Want>>
        get() = _wantList
    val getWantListProgress = SingleLiveData<Boolean>()
    val getWantListError = SingleLiveData<Throwable>()
    fun getWantList() {
        // A throttled call returns here with no progress or error value, so observers see no
        // change at all.
        if (!updateController.canUpdate()) return
        launch {
            // Results are sorted by create in descending order before publishing, so values 3, 9
            // and 5 arrive as 9, 5, 3.
            wantUseCase.getTradeWantBuyList()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getWantListProgress.value = true }
                .doFinally { getWantListProgress.value = false }
                .subscribe(
                    { _wantList.value = it.sortedByDescending { want -> want.create } },
                    { getWantListError.value =it }
                )
        }
    }

    private val _wantMyTradeList = MutableLiveData<List<TradeSimple>>()
    val wantMyTradeList: MutableLiveData<List<TradeSimple>>
        get() = _wantMyTradeList
    val getWantMyTradeListProgress = MutableLiveData<Boolean>()
    val getWantMyTradeListError = MutableLiveData<Throwable>()
    fun getMyTradesByTradeWantBuy(wantBuyId: String) {
        launch {
            wantUseCase.getMyTradesByTradeWantBuy(wantBuyId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getWantMyTradeListProgress.value = true }
                .doFinally { getWantMyTradeListProgress.value = false }
                .subscribe(
                    { _wantMyTradeList.value = it },
                    { getWantMyTradeListError.value = it }
                )
        }
    }

    class UpdateController(
        private val appSystemProvider: AppSystemProvider
    ) {
        /**
         * Starts at 0, so the first check passes whenever the clock reads at least 5000.
         */
        private var tradeListUpdateTime: Long = 0L

        // Allows a refresh at most once every 5 seconds
        fun canUpdate(): Boolean {
            // Only an allowed call moves the timestamp. After a call allowed at 10000, a check at
            // 13000 is refused (3000 < 5000) and one at 15000 passes.
            if (appSystemProvider.currentTimeMillis() - tradeListUpdateTime < 5000) return false
            tradeListUpdateTime = appSystemProvider.currentTimeMillis()
            return true
        }

        companion object
    }
}
