/*
 * Loads order history through the history use case and publishes it as LiveData, with a progress
 * flag and a one-shot error for each kind of request. getHistoryList decides whether to call the
 * private loader. The loader records the query and time, then merges each result into an
 * accumulated list. searchOrderList instead publishes the raw result. Detail loading has its own
 * three LiveData fields and leaves list state alone.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.History
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.HistoryUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable

class HistoryViewModel(private val appScheduler: AppScheduler,
                       private val historyUseCase: HistoryUseCase
) : BaseViewModel() {

    /**
     * Start time of the last list load in milliseconds. Because it starts at 0, the first call
     * with an empty orderTime passes the 5-second check at once.
     */
    private var historyListUpdateTime: Long = 0
    /**
     * The last orderTime loaded. It starts empty, so a first call with an empty orderTime takes
     * the second branch below, not the first.
     */
    private var historyLastTime: String = ""
    /**
     * Collects every merged result across loads. searchOrderList neither reads it nor adds to it.
     */
    private var orderArrayList: ArrayList<History> = arrayListOf()

    val historyList: MutableLiveData<List<History>> = MutableLiveData()
    val getHistoryListProgress: MutableLiveData<Boolean> = MutableLiveData()
    val getHistoryListError: SingleLiveData<Throwable> = SingleLiveData()

    val historyDetail: MutableLiveData<History> = MutableLiveData()
    val historyDetailProgress: MutableLiveData<Boolean> = MutableLiveData()
    val historyDetailError: SingleLiveData<Throwable> = SingleLiveData()


    fun getHistoryList(orderTime: String, perPage: Int, orderKeyword: String) {
        // Example: if the stored value is "" and orderTime is "x", the list loads at once. Calling
        // again with "x" never reloads, because the refresh branch only applies while the stored
        // value is empty.
        if (historyLastTime != orderTime ) {
            updateHistoryList(orderTime, perPage, orderKeyword)
        } else if (historyLastTime == "" && (getHistoryListProgress.value != true) && (System.currentTimeMillis() - historyListUpdateTime >= 5000)) {
            // Same unfiltered query: refresh at most every 5 seconds and only when no load is running
            updateHistoryList(orderTime, perPage, orderKeyword)
        }
    }

    private fun updateHistoryList(orderTime: String, perPage: Int, orderKeyword: String) {
        // Both values are recorded before the request starts, so calls that arrive during the load
        // see the new query and time.
        historyLastTime = orderTime
        historyListUpdateTime = System.currentTimeMillis()

        launch {
            historyUseCase.getHistoryList(orderId = "", historyTime = orderTime, keyIn = perPage, transType = "", historyKeyword = orderKeyword)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getHistoryListProgress.value = true }
                .doFinally { getHistoryListProgress.value = false }
                .subscribe({ list ->
                    historyList.value = mergeOrderList(list)
                }, { e ->
                    getHistoryListError.value = e
                })
        }
    }

    fun searchOrderList(orderId: String, orderTime: String, perPage: Int, transType: String, orderKeyword: String) {
        launch {
            historyUseCase.getHistoryList(orderId = orderId, historyTime = orderTime, keyIn = perPage, transType = transType, historyKeyword = orderKeyword)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getHistoryListProgress.value = true }
                .doFinally { getHistoryListProgress.value = false }
                .subscribe({ list ->
                    historyList.value = list
                }, { e ->
                    getHistoryListError.value = e
                })
        }
    }


    // Adds new orders, removes duplicates by id and sorts newest first
    private fun mergeOrderList(list: List<History>): List<History> {
        orderArrayList.addAll(list)
        // distinct keeps the first entry for each id, so an order already held wins over a newly
        // loaded copy. The swapped comparator sorts by createDate, newest first, and blockingGet
        // runs the whole chain synchronously.
        orderArrayList = ArrayList(Flowable.fromIterable(orderArrayList)
            .onBackpressureBuffer()
            .distinct { it.id }
            .toSortedList(Comparator { history: History, history1: History ->  history1.createDate.compareTo(history.createDate) })
            .blockingGet())


        // Publishes a copy, so later merges don't change a list that observers already hold.
        return ArrayList(orderArrayList)
    }


    fun getHistoryDetail(orderId: String) {
        launch {
            historyUseCase.getHistoryDetail(orderId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { historyDetailProgress.value = true }
                .doFinally { historyDetailProgress.value = false }
                .subscribe({ history ->
                    historyDetail.value = history
                }, { e ->
                    historyDetailError.value = e
                })
        }
    }

    companion object
}
