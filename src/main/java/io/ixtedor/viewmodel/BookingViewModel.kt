/*
 * Keeps three paged lists of TradeSimple (open bookings, finished bookings and searched booking
 * history) and publishes each through LiveData, with a progress flag and a one-shot error signal.
 * Callers pass the cursor time of the page they want, and an empty string means the first page.
 * The view model fetches from BookingUseCase, switches to the UI scheduler and merges each page
 * into a private accumulating list. The cursor strings, timestamps and accumulated lists are
 * shared between the fetch and merge methods.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BookingUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable

class BookingViewModel(
    private val appScheduler: AppScheduler,
    private val bookingUseCase: BookingUseCase
) : BaseViewModel() {

    companion object {

    }

    /**
     * Wall-clock milliseconds of the last request start, used for the 5000 ms throttle on
     * first-page reloads.
     */
    private var finishBookingListUpdateTime = 0L
    private var tradingBookingListUpdateTime = 0L

    private var tradingBookingArrayList = arrayListOf<TradeSimple>()
    /**
     * Cursor of the last requested page, where an empty string stands for the first page.
     */
    private var lastTradingBookingTime = ""
    val tradingBookingList = MutableLiveData<List<TradeSimple>>()
    val tradingBookingListProgress = MutableLiveData<Boolean>()
    val getTradingBookingListError = SingleLiveData<Throwable>()

    private var finishBookingArrayList = arrayListOf<TradeSimple>()
    private var lastFinishBookingTime = ""
    val finishBookingList = MutableLiveData<List<TradeSimple>>()
    val finishBookingListProgress = MutableLiveData<Boolean>()
    val getFinishBookingListError = SingleLiveData<Throwable>()

    private var bookingHistoryArrayList = arrayListOf<TradeSimple>()
    private var lastTime = ""
    val bookingHistoryList = MutableLiveData<List<TradeSimple>>()
    val getBookingHistoryListProgress = MutableLiveData<Boolean>()
    val getBookingHistoryListError = SingleLiveData<Throwable>()


    fun getTradingBookingList(orderTime: String, perPage: Int) {
        // A new cursor always fetches. A repeated non-empty cursor is ignored. A repeated empty
        // cursor reloads only when nothing is loading and 5000 ms have passed. For example, two
        // empty-cursor calls 3 s apart fetch once, while calls 6 s apart fetch twice.
        when {
            lastTradingBookingTime != orderTime -> {
                updateTradeBookingList(orderTime, perPage)
            }
            lastTradingBookingTime != "" -> {

            }
            tradingBookingListProgress.value == true -> {

            }
            System.currentTimeMillis() - tradingBookingListUpdateTime < 5000L -> {

            }
            else -> updateTradeBookingList(orderTime, perPage)
        }
    }

    private fun updateTradeBookingList(lastTradingBookingTime: String, perPage: Int) {
        // An empty cursor starts over, so earlier pages are dropped before the first page is
        // merged.
        if (lastTradingBookingTime == "") {
            tradingBookingArrayList.clear()
        }
        // Cursor and time are stored before subscribing, so a call arriving during the request
        // already sees them in getTradingBookingList.
        this.lastTradingBookingTime = lastTradingBookingTime
        tradingBookingListUpdateTime = System.currentTimeMillis()
        launch {
            bookingUseCase.getBookingTradeList(
                lastTradingBookingTime, perPage, true
            )
                .observeOn(appScheduler.ui())
                .doOnSubscribe { tradingBookingListProgress.value = true }
                .doFinally { tradingBookingListProgress.value = false }
                .subscribe({

                    tradingBookingList.value = mergeTradingBookingList(it)

                }, {
                    getTradingBookingListError.value = it
                })
        }
    }

    internal fun mergeTradingBookingList(list: List<TradeSimple>): List<TradeSimple> {
        // New items go to the front so that distinct, which keeps the first item per id, lets a
        // fresh copy replace a stale one.
        tradingBookingArrayList.addAll(0, list)
        // Sorts by bookDate newest first. The sort runs synchronously through blockingGet, and a
        // null bookDate throws.
        tradingBookingArrayList = ArrayList(Flowable.fromIterable(tradingBookingArrayList)
            .onBackpressureBuffer().distinct { it.id }.toSortedList { t1, t2 ->
                t2.bookDate!!.compareTo(t1.bookDate!!)
            }.blockingGet())
        // A copy is published so that later merges do not change a list already handed to
        // observers.
        return ArrayList(tradingBookingArrayList)
    }


    fun getFinishBookingList(orderTime: String, perPage: Int) {
        when {
            lastFinishBookingTime != orderTime -> {
                updateFinishBookingList(orderTime, perPage)
            }
            // Same branch order as the trading list: only a new cursor, or a stale idle first-page
            // call, triggers a request.
            lastFinishBookingTime != "" -> {

            }
            finishBookingListProgress.value == true -> {

            }
            System.currentTimeMillis() - finishBookingListUpdateTime < 5000L -> {

            }
            else -> updateFinishBookingList(orderTime, perPage)
        }
    }

    private fun updateFinishBookingList(lastFinishBookingTime: String, perPage: Int) {
        this.lastFinishBookingTime = lastFinishBookingTime
        finishBookingListUpdateTime = System.currentTimeMillis()
        launch {
            bookingUseCase.getBookingTradeList(
                lastFinishBookingTime, perPage, false
            ).observeOn(appScheduler.ui())
                .doOnSubscribe { finishBookingListProgress.value = true }
                .doFinally { finishBookingListProgress.value = false }
                .subscribe({

                    finishBookingList.value = mergeFinishBookingList(it)

                }, {
                    getFinishBookingListError.value = it
                })
        }
    }

    internal fun mergeFinishBookingList(list: List<TradeSimple>): List<TradeSimple> {
        finishBookingArrayList.addAll(0, list)
        finishBookingArrayList = ArrayList(Flowable.fromIterable(finishBookingArrayList)
            .onBackpressureBuffer().distinct { it.id }.toSortedList { t1, t2 ->
                t2.bookDate!!.compareTo(t1.bookDate!!)
            }.blockingGet())
        return ArrayList(finishBookingArrayList)
    }

    fun search(
        min: Double,
        max: Double,
        startTime: String,
        endTime: String,
        lastTime: String,
        payWayList: List<Int>,
        perPage: Int
    ) {
        // Repeating the same non-empty cursor is ignored. This path has no progress or time check.
        if (this.lastTime == lastTime && lastTime != "") {
            return
        }
        // A new search starts from the first page, so drop earlier results
        if (lastTime == "") {
            bookingHistoryArrayList.clear()
        }
        this.lastTime = lastTime
        launch {
            bookingUseCase.searchBookingHistory(
                payWayList, min, max, startTime, endTime, lastTime, perPage
            ).observeOn(appScheduler.ui())
                .doOnSubscribe { getBookingHistoryListProgress.value = true }
                .doFinally { getBookingHistoryListProgress.value = false }
                .subscribe({

                    bookingHistoryList.value = mergeTradeList(it)

                }, {
                    getBookingHistoryListError.value = it
                })
        }
    }

    internal fun mergeTradeList(list: List<TradeSimple>): List<TradeSimple> {
        // Unlike the booking lists, pages are appended, so distinct keeps the earlier copy of a
        // duplicate id and arrival order is preserved without sorting.
        bookingHistoryArrayList.addAll(list)
        bookingHistoryArrayList =
            ArrayList(Flowable.fromIterable(bookingHistoryArrayList)
                .onBackpressureBuffer().distinct { it.id }.toList()
                .blockingGet())
        return ArrayList(bookingHistoryArrayList)
    }

}
