/*
 * Gives subclasses one CompositeDisposable: launch runs a job and keeps the Disposable it returns,
 * and clear or onCleared disposes every kept one while leaving the container usable for new jobs.
 */
package io.ixtedor.viewmodel.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    fun launch(job: () -> Disposable) {
        disposables.add(job.invoke())
    }

    fun clear() {
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
