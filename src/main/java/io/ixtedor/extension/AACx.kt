package io.ixtedor.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.ixtedor.LiveDataUtil
import java.util.Stack

/**
 * Observes for changes in the provided [liveData] and calls [observe] whenever a new value is posted
 * to it, using the context of [this] to determine Lifecycle state for the purpose of engaging and
 * disengaging automatically
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, observe: (T) -> Unit) {
    // A null value posted to the LiveData throws here, so callers must never post null.
    liveData.observe(this, Observer<T> { observe(it!!) })
}

/**
 * Allows combining two [liveData]s together in order to convert them into a single callback.
 */
fun <T1, T2> LifecycleOwner.combineLiveData(
        liveData1: LiveData<T1>,
        liveData2: LiveData<T2>,
        callback: (T1, T2) -> Unit
) {
    LiveDataUtil.combine(this, liveData1, liveData2, callback)
}


/**
 * Allows combining three [liveData]s together in order to convert them into a single callback.
 */
fun <T1, T2, T3> LifecycleOwner.combineLiveData(
        liveData1: LiveData<T1>,
        liveData2: LiveData<T2>,
        liveData3: LiveData<T3>,
        callback: (T1, T2, T3) -> Unit
) {
    LiveDataUtil.combine(this, liveData1, liveData2, liveData3, callback)
}


/**
 * Allows combining four [liveData]s together in order to convert them into a single callback.
 */
fun <T1, T2, T3, T4> LifecycleOwner.combineLiveData(
        liveData1: LiveData<T1>,
        liveData2: LiveData<T2>,
        liveData3: LiveData<T3>,
        liveData4: LiveData<T4>,
        callback: (T1, T2, T3, T4) -> Unit
) {
    LiveDataUtil.combine(this, liveData1, liveData2, liveData3, liveData4,  callback)
}

/**
 * Observes all of [liveDataList] until the first value arrives from any of them, then removes the
 * observer from all of them and calls [callback] with that value.
 */
fun <T> LifecycleOwner.combineLiveDataSingleFirst(
        vararg liveDataList: LiveData<T>,
        callback: (T) -> Unit
) {
    // The variable is declared before the lambda so the observer can refer to itself when removing
    // itself.
    var observer: Observer<T>? = null
    var fired = false
    observer = Observer { it ->
        fired = true
        liveDataList.forEach { it.removeObserver(observer!!) }
        callback(it!!)
    }
    // If a source already holds a value, it is delivered while this loop runs, so later sources
    // are skipped once the observer has fired.
    liveDataList.forEach { if (!fired) it.observe(this, observer!!) }
}



/**
 * Tracks several progress liveDatas together: [callback] gets true when the first of them starts
 * running and false once every started one has reported that it stopped.
 */
fun LifecycleOwner.combineLiveDataProgress(
        vararg liveDataList: LiveData<Boolean>,
        callback: (Boolean) -> Unit
) {
    // The stack only serves as a counter of running sources; the pushed value means nothing.
    val stack = Stack<Int>()
    liveDataList.forEach { it.observe(this, Observer { isRunning ->
        if (isRunning!!) {
            // True is reported only on the change from nothing running to something running.
            if (stack.empty()) callback(true)
            stack.push(0)
        }
        else {
            // A false from a source that never reported true must not drive the count below zero.
            if (!stack.empty()) {
                stack.pop()
            }
            // False is reported on every stop that leaves the count at zero, so repeated falses
            // repeat the callback.
            if (stack.empty()) callback(false)
        }
    })}
}
