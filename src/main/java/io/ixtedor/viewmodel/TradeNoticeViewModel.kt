/*
 * Loads trade notices page by page through the use case and publishes one growing, deduplicated
 * list to observers. updateTradeNotice asks canQuery whether to fetch. getTradeNotice then records
 * the requested time and a timestamp, and subscribes with results observed on the UI scheduler. It
 * raises the progress flag for the lifetime of the request and routes failures to the single-shot
 * error channel. Each successful page is merged into the list kept across calls.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.TradeNotice
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeNoticeUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class TradeNoticeViewModel(
    private val appScheduler: AppScheduler,
    private val tradeNoticeUseCase: TradeNoticeUseCase
) : BaseViewModel() {

    /**
     * Stamped when a request starts, not when it ends, so the 5 s refresh gap counts from the last
     * launch.
     */
    private var lastRefreshTradeNoticeTime = 0L

    private var tradeNoticeArrayList: ArrayList<TradeNotice> = arrayListOf()

    /**
     * Starts empty with a zero timestamp, so a first call with an empty time passes the 5 s check
     * and fetches.
     */
    private var lastTradeTime = ""

    val tradeNoticeList = MutableLiveData<List<TradeNotice>>()

    val getTradeNoticeListProgress  = MutableLiveData<Boolean>()

    val getTradeNoticeListError = SingleLiveData<Throwable>()


    fun updateTradeNotice(lastTradeTime: String, perPage: Int) {
        if (canQuery(lastTradeTime)) {
            getTradeNotice(lastTradeTime, perPage)
        }
    }

    // A new time always queries; the same empty time re-queries only when idle and at least 5 s have passed
    private fun canQuery(tradeTime: String): Boolean {
        return if (lastTradeTime != tradeTime) true
        else {
            tradeTime == "" &&
                getTradeNoticeListProgress.value != true &&
                (System.currentTimeMillis() - lastRefreshTradeNoticeTime) >= 5000
        }
    }

    private fun getTradeNotice(lastTradeTime: String, perPage: Int) {
        // Set before the request runs, so repeating the same non-empty time is skipped even if
        // this request fails.
        this.lastTradeTime = lastTradeTime
        lastRefreshTradeNoticeTime = System.currentTimeMillis()
        launch {
            tradeNoticeUseCase.getTradeNotice(lastTradeTime, perPage)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getTradeNoticeListProgress.value = true
                }
                .doFinally {
                    // Cleared on success, error or disposal, which lets canQuery allow the next
                    // empty-time refresh.
                    getTradeNoticeListProgress.value = false
                }
                .subscribe(
                    { result ->
                        tradeNoticeList.value = mergeTradeNoticeList(result)
                    },
                    { err ->
                        getTradeNoticeListError.value = err
                    }
                )
        }
    }

    private fun mergeTradeNoticeList(tradeList: List<TradeNotice>): List<TradeNotice> {
        // distinctBy keeps the first occurrence, so a notice already held wins over a re-fetched
        // copy with the same id; held ids 1,2 plus fetched 2,3 give 1,2,3, newest createDate
        // first.
        tradeNoticeArrayList = ArrayList(
            (tradeNoticeArrayList + tradeList)
                .distinctBy { it.id }
                .sortedByDescending { it.createDate }
        )
        return tradeNoticeArrayList
    }

    companion object
}
