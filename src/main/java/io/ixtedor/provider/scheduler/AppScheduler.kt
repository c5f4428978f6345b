/*
 * Gives callers two RxJava schedulers: one for background I/O and one for the UI thread.
 */
package io.ixtedor.provider.scheduler

import io.reactivex.Scheduler

/**
 * 調度用
 */
interface AppScheduler {
    fun io(): Scheduler
    fun ui(): Scheduler
}
