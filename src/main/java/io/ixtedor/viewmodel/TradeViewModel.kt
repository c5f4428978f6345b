/*
 * Holds screen state for a trade list, one trade's detail and the user's trade fee, loading each
 * through TradeUseCase and posting results, progress flags and one-shot errors to LiveData on the
 * UI scheduler. getTradeList compares each request with the last cached filters: a changed filter
 * starts a load, while an unchanged one reloads only when lastTradeId is empty, nothing is loading
 * and the refresh interval has passed. An empty tradeId resets the accumulated list, and other ids
 * append pages to it, dropping repeated ids.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Trade
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.UserTradeFee
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class TradeViewModel(
    private val appScheduler: AppScheduler, private val tradeUseCase: TradeUseCase
) : BaseViewModel() {

    companion object {
        /**
         * Milliseconds that must pass since the last list request started before an unchanged
         * query is sent again.
         */
        private const val tradeListRefreshInterval = 5000L
    }

    /**
     * Starts at 0, so the first unchanged query always passes the interval check.
     */
    private var tradeListUpdateTime: Long = 0
    private var tradeArrayList = arrayListOf<TradeSimple>()
    /**
     * Tracks the tradeId of the latest request; only an empty value lets an unchanged query be
     * refreshed.
     */
    private var lastTradeId: String = ""
    private var lastSearchTradeWay: List<Int> = ArrayList()
    /**
     * With these defaults, a first call with tradeId "", an empty way list, 100.0 and 20000.0
     * counts as unchanged and goes through the refresh check instead of cacheData.
     */
    private var lastMinAmount: Double = 100.00
    private var lastMaxAmount: Double = 20000.00

    val tradeList = MutableLiveData<List<TradeSimple>>()
    val getTradeListProgress = MutableLiveData<Boolean>()
    val getTradeListError = SingleLiveData<Throwable>()

    fun getTradeList(
        tradeId: String,
        searchTradeWay: List<Int>,
        minAmount: Double,
        maxAmount: Double,
        perPage: Int
    ) {

        if (!isSameData(tradeId, searchTradeWay, minAmount, maxAmount)) {
            cacheData(tradeId, searchTradeWay, minAmount, maxAmount)
            updateTradeList(tradeId, searchTradeWay, minAmount, maxAmount, perPage = perPage)
        } else {
            // Same query: only refresh the first page, and not while loading or too soon after the last update
            val isRefreshMode =
                (lastTradeId == "" && getTradeListProgress.value != true && (System.currentTimeMillis()
                        - tradeListUpdateTime >= tradeListRefreshInterval))
            // Example: if the last request started at 10000 ms, a call at 14000 ms is skipped and
            // a call at 15000 ms reloads.
            if (isRefreshMode) {
                updateTradeList(
                    tradeId, searchTradeWay, minAmount, maxAmount, perPage
                )
            }
        }

    }

    private fun isSameData(
        tradeId: String, searchTradeWay: List<Int>, minAmount: Double, maxAmount: Double
    ): Boolean {
        return (tradeId == lastTradeId && searchTradeWay == lastSearchTradeWay
                && minAmount == lastMinAmount && maxAmount == lastMaxAmount)
    }

    private fun cacheData(
        lastTradeId: String,
        lastSearchTradeWay: List<Int>,
        lastMinAmount: Double,
        lastMaxAmount: Double
    ) {
        this.lastTradeId = lastTradeId
        this.lastSearchTradeWay = lastSearchTradeWay
        this.lastMinAmount = lastMinAmount
        this.lastMaxAmount = lastMaxAmount
    }


    private fun updateTradeList(
        tradeId: String,
        searchTradeWay: List<Int>,
        minAmount: Double,
        maxAmount: Double,
        perPage: Int
    ) {
        lastTradeId = tradeId
        // Recorded before the request is sent, so a failed or slow request still restarts the
        // refresh interval.
        tradeListUpdateTime = System.currentTimeMillis()
        launch {
            tradeUseCase.getTradeList(tradeId, searchTradeWay, minAmount, maxAmount, perPage)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getTradeListProgress.value = true }
                .doFinally { getTradeListProgress.value = false }
                .subscribe({
                    // An empty tradeId clears the held list before merging, so that response
                    // replaces the list and does not extend it.
                    tradeList.value = mergeTradeList(it, (tradeId == ""))
                }, {
                    getTradeListError.value = it
                })
        }
    }

    private fun mergeTradeList(
        list: List<TradeSimple>, clear: Boolean
    ): List<TradeSimple> {
        if (clear) {
            tradeArrayList.clear()
        }
        // distinctBy keeps the first item with each id, so when a later page repeats an id, the
        // copy already held keeps its position and data.
        tradeArrayList = ArrayList((tradeArrayList + list).distinctBy { it.id })
        return tradeArrayList
    }

    val tradeDetail = MutableLiveData<Trade>()
    val getTradeDetailProgress = MutableLiveData<Boolean>()
    val getTradeDetailError = SingleLiveData<Throwable>()

    fun getTradeDetail(tradeId: String) {
        launch {
            tradeUseCase.getTradeDetail(tradeId).observeOn(appScheduler.ui())
                .doOnSubscribe { getTradeDetailProgress.value = true }
                .doFinally { getTradeDetailProgress.value = false }.subscribe({
                    tradeDetail.value = it
                }, {
                    getTradeDetailError.value = it
                })
        }
    }


    /**
     * Writes to the same LiveData and flags as getTradeDetail, so observers can't tell which call
     * produced a result or an error.
     */
    fun getTradeCreateById(tradeId: String) {
        launch {
            tradeUseCase.getTradeCreateById(tradeId).observeOn(appScheduler.ui())
                .doOnSubscribe { getTradeDetailProgress.value = true }
                .doFinally { getTradeDetailProgress.value = false }.subscribe({
                    tradeDetail.value = it
                }, {
                    getTradeDetailError.value = it
                })

        }
    }


    val userTradeFee = MutableLiveData<UserTradeFee>()
    val userTradeFeeProgress = MutableLiveData<Boolean>()
    val userTradeFeeError = SingleLiveData<Throwable>()

    /**
     * Uses its own progress and error LiveData, so a fee load never touches the list or detail
     * state.
     */
    fun getUserTradeFee() {
        launch {
            tradeUseCase.getUserTradeFee().observeOn(appScheduler.ui())
                .doOnSubscribe { userTradeFeeProgress.value = true }
                .doFinally { userTradeFeeProgress.value = false }.subscribe({
                    userTradeFee.value = it
                }, {
                    userTradeFeeError.value = it
                })
        }
    }

}
