/*
 * Keeps the same Disposable bookkeeping on top of AndroidViewModel, so subclasses also get the
 * Application. Jobs passed to launch are disposed by clear or when the framework calls onCleared,
 * and later launches still work.
 */
package io.ixtedor.viewmodel.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class RxViewModel(application: Application): AndroidViewModel(application) {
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
