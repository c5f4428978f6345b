/*
 * Publishes Lucky data and refreshes it on a period in seconds taken from LuckyUseCase. The fetch
 * is combined with an interval whose first tick comes at once, so the data appears at tick 0, and
 * the next tick restarts everything with a new fetch. A delay of zero stops getLuckyList from
 * starting and makes isShowLuckyList false.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Lucky
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.LuckyUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable
import io.reactivex.rxkotlin.combineLatest
import java.util.concurrent.TimeUnit

class LuckyViewModel(private val appScheduler: AppScheduler,
                     private val luckyUseCase: LuckyUseCase) : BaseViewModel() {
    companion object {
        const val START_IDX = 0L
    }

    val lucky = MutableLiveData<Lucky>()
    val getLuckyError = SingleLiveData<Throwable>()

    fun getLuckyList() {
        if (luckyUseCase.getLuckyEventDelay() == 0) return

        launch {
            val getBroadcastFlowable = luckyUseCase.getLuckyList().observeOn(appScheduler.ui())
            // With a delay of 30, ticks 0 and 1 arrive at 0 s and 30 s.
            val intervalFlowable = Flowable.interval(START_IDX, luckyUseCase.getLuckyEventDelay().toLong(), TimeUnit.SECONDS)

            getBroadcastFlowable
                    .combineLatest(intervalFlowable)
                    .onBackpressureLatest()
                    .observeOn(appScheduler.ui())
                    .subscribe({
                        onGetLuckyEventData(it)
                    }, {
                        getLuckyError.value = it
                    })
        }
    }

    val isShowLuckyList: Boolean
        get() = luckyUseCase.getLuckyEventDelay() != 0

    private fun onGetLuckyEventData(pair: Pair<Lucky, Long>) {
        this.lucky.value = pair.first

        // Tick 0 only displays the data; any later tick calls clear() and then getLuckyList(),
        // which rebuilds the stream with a fresh fetch.
        if (pair.second >= 1L) {
            clear()
            getLuckyList()
        }
    }
}
