/*
 * Counts down to fifteen minutes after a parsed booking time. It publishes mm:ss text every second
 * and fires a one-shot end event when the deadline is reached.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class BookingTimeLockViewModel(
    appScheduler: AppScheduler
) : BaseViewModel() {
    companion object

    /**
     * The timer ticks once per second, and onBackpressureLatest drops stale ticks if the UI thread
     * falls behind.
     */
    private val countDownFlowable = Flowable.interval(1, TimeUnit.SECONDS)
        .onBackpressureLatest()
        .observeOn(appScheduler.ui())

    val countdown = MutableLiveData<String>()
    val end       = SingleLiveEvent()

    fun startTimer(bookingTime: String) {
        val date = Rule.dateParser.parse(bookingTime)
        // Booking is held for 15 minutes after the booking time
        val calendar = Calendar.getInstance().also {
            it.time = date
            it.add(Calendar.MINUTE, 15)
        }
        val countToDate = calendar.time

        launch {
            countDownFlowable.subscribe { calculateTime(countToDate) }
        }
    }

    private fun calculateTime(countToDate: Date) {
        val sec = (countToDate.time - System.currentTimeMillis()) / 1000
        // At one second or less remaining, end fires and clear() is called instead of showing
        // 00:01 or a negative time.
        if (sec <= 1) {
            end.call()
            clear()
            return
        }

        // Hours are dropped, so sec = 725 shows 12:05.
        countdown.value = String.format("%02d:%02d", (sec % 3600 / 60).toInt(), (sec % 60).toInt())
    }
}
