/*
 * Runs a once-per-second countdown from a given number of seconds, pushes the remaining time to
 * countdown and fires end when it reaches zero.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData

import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.viewmodel.base.BaseViewModel

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class CountDownViewModel(private val appScheduler: AppScheduler) : BaseViewModel() {

    val countdown = MutableLiveData<Long>()
    val end = SingleLiveEvent()

    fun startCountDown(second: Long) { clear()
        launch {
            // takeUntil still emits the tick that matches, so ticks run from 0 through second.
            // With second 0, the first tick gives 0 and end fires at once.
            Flowable.interval(0, 1, TimeUnit.SECONDS).takeUntil { it >= second }.onBackpressureLatest().observeOn(appScheduler.ui()).map {
                calculateTime(second, it)
            }.subscribe()
        }
    }

    private fun calculateTime(total: Long, elapsed: Long) { val remaining = total - elapsed
        countdown.value = remaining
        // Ticks stop at zero: e.g. with 3 seconds, values go 3, 2, 1, 0, and end fires
        // once on the last tick.
        if (remaining <= 0) end.call()
    }

}
