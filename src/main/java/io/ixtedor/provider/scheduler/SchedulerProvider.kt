/*
 * This single shared instance maps io to RxJava's shared I/O pool and ui to the Android main
 * thread.
 */
package io.ixtedor.provider.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 調度
 */
internal object SchedulerProvider : AppScheduler {
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
