package io.ixtedor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData that gives an observer only the values set after it started observing, so a
 * screen that subscribes again does not replay an old spinner, error or result.
 */
open class SingleLiveData<T> : MutableLiveData<T>() {

    /**
     * Counts setValue calls. An observer gets a value only once this count is past the count it
     * saw when it subscribed.
     */
    private var version = 0
    /**
     * Maps each caller's observer to the wrapper that was registered, so removeObserver can find
     * that wrapper.
     */
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val since = version
        // Example: subscribing when version is 3 holds back the value already held. The next
        // setValue makes it 4, and that value is delivered.
        val wrapper = Observer<T> { if (version > since) observer.onChanged(it) }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData removes observers by the registered wrapper itself, for example when the owner
        // is destroyed. Then the argument is the wrapper, and the next line drops the map entry
        // that points to it.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.values.removeAll { it === observer }
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T?) {
        // Raised before delivery, so the wrappers see the new count while this value is
        // dispatched.
        version++
        super.setValue(value)
    }
}
