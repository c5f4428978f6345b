package io.ixtedor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Helper util for combining multiple live datas together. All live datas must have a current value in order for the result selector to get called.
 */
object LiveDataUtil {

    /**
     * Combines two LiveData items together that it performs an action called the result selector.
     * @param liveData1 A live data item to include
     * @param liveData2 A live data item to include
     * @param callback  A function that is fired when both live datas have been updated with a new value
     */
    fun <T1, T2> combine(owner: LifecycleOwner, liveData1: LiveData<T1>, liveData2: LiveData<T2>, callback: (T1, T2) -> Unit) {
        // Declared as nullable vars first so each observer lambda can capture both references
        // before they are assigned.
        var observerLiveData1: Observer<T1>? = null
        var observerLiveData2: Observer<T2>? = null

        // Combine the callbacks from each live data into a single result
        observerLiveData1 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, callback) }
        // Every observer runs the same check, so an update from either source re-emits using the
        // latest value of both.
        observerLiveData2 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, callback) }

        // Subscribe to changes for each live data
        liveData1.observe(owner, observerLiveData1)
        // Both observers are assigned before either observe call, so the null guard in check
        // always passes by the time an observer fires. Observation stops when the owner is
        // destroyed; nothing here removes the observers earlier.
        liveData2.observe(owner, observerLiveData2)
    }

    /**
     * The callback fires on every change to either source once both hold values, not once per pair
     * of new values. A source whose value is null blocks the callback entirely, even if null is a
     * meaningful value for it.
     */
    private fun<T1, T2> check(liveData1: LiveData<T1>, observerLiveData1: Observer<T1>?, liveData2: LiveData<T2>, observerLiveData2: Observer<T2>?, resultSelector: ( (T1, T2) -> Unit )) {
        // Check that both live data observers exist
        if(observerLiveData1 != null && observerLiveData2 != null) {
            // Only call the result selector once every live data holds a value
            if (listOf(liveData1, liveData2).all { it.value != null }) {
                // The !! calls cannot fail because the values were checked just above on the same
                // thread.
                resultSelector(liveData1.value!!, liveData2.value!!)
            }
        }
    }

    /**
     * Combines three LiveData items together that it performs an action called the result selector.
     * @param liveData1 A live data item to include
     * @param liveData2 A live data item to include
     * @param liveData3 A live data item to include
     * @param callback  A function that is fired when all live datas have been updated with a new value
     */
    fun <T1, T2, T3> combine(owner: LifecycleOwner, liveData1: LiveData<T1>, liveData2: LiveData<T2>, liveData3: LiveData<T3>, callback: (T1, T2, T3) -> Unit) {
        // Nullable vars let each lambda capture all three references before they are assigned.
        var observerLiveData1: Observer<T1>? = null
        var observerLiveData2: Observer<T2>? = null
        var observerLiveData3: Observer<T3>? = null

        // Combine the callbacks from each live data into a single result
        observerLiveData1 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, callback) }
        observerLiveData2 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, callback) }
        // All three observers are assigned before any observe call below.
        observerLiveData3 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, callback) }

        // Subscribe to changes for each live data
        liveData1.observe(owner, observerLiveData1)
        liveData2.observe(owner, observerLiveData2)
        // If a source already holds a value, observing it can deliver that value immediately. The
        // callback then fires as soon as the last source to be observed has a value.
        liveData3.observe(owner, observerLiveData3)
    }

    /**
     * Same rule as the two-source check: any null value suppresses the callback, and any change
     * fires it again.
     */
    private fun <T1, T2, T3> check(liveData1: LiveData<T1>, observerLiveData1: Observer<T1>?, liveData2: LiveData<T2>, observerLiveData2: Observer<T2>?, liveData3: LiveData<T3>, observerLiveData3: Observer<T3>?, resultSelector: ( (T1, T2, T3) -> Unit )) {
        // Check that all live data observers exist
        if(observerLiveData1 != null && observerLiveData2 != null && observerLiveData3 != null) {
            // Only call the result selector once every live data holds a value
            if (listOf(liveData1, liveData2, liveData3).all { it.value != null }) {
                resultSelector(liveData1.value!!, liveData2.value!!, liveData3.value!!)
            }
        }
    }

    /**
     * Combines four LiveData items together that it performs an action called the result selector.
     * @param liveData1 A live data item to include
     * @param liveData2 A live data item to include
     * @param liveData3 A live data item to include
     * @param liveData4 A live data item to include
     * @param callback  A function that is fired when all live datas have been updated with a new value
     */
    fun <T1, T2, T3, T4> combine(owner: LifecycleOwner, liveData1: LiveData<T1>, liveData2: LiveData<T2>, liveData3: LiveData<T3>, liveData4: LiveData<T4>, callback: (T1, T2, T3, T4) -> Unit) {
        // Nullable vars let each lambda capture all four references before they are assigned.
        var observerLiveData1: Observer<T1>? = null
        var observerLiveData2: Observer<T2>? = null
        var observerLiveData3: Observer<T3>? = null
        var observerLiveData4: Observer<T4>? = null

        // Combine the callbacks from each live data into a single result
        observerLiveData1 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, liveData4, observerLiveData4, callback) }
        observerLiveData2 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, liveData4, observerLiveData4, callback) }
        observerLiveData3 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, liveData4, observerLiveData4, callback) }
        observerLiveData4 = Observer { check(liveData1, observerLiveData1, liveData2, observerLiveData2, liveData3, observerLiveData3, liveData4, observerLiveData4, callback) }

        // Subscribe to changes for each live data
        liveData1.observe(owner, observerLiveData1)
        liveData2.observe(owner, observerLiveData2)
        liveData3.observe(owner, observerLiveData3)
        // With four sources that already hold values, the callback can fire as soon as this last
        // observe call delivers a value.
        liveData4.observe(owner, observerLiveData4)
    }

    /**
     * The callback is suppressed while any of the four values is null.
     */
    private fun <T1, T2, T3, T4> check(liveData1: LiveData<T1>, observerLiveData1: Observer<T1>?, liveData2: LiveData<T2>, observerLiveData2: Observer<T2>?, liveData3: LiveData<T3>, observerLiveData3: Observer<T3>?, liveData4: LiveData<T4>, observerLiveData4: Observer<T4>?, resultSelector: ( (T1, T2, T3, T4) -> Unit )) {
        // Check that all live data observers exist
        if(observerLiveData1 != null && observerLiveData2 != null && observerLiveData3 != null && observerLiveData4 != null) {
            // Only call the result selector once every live data holds a value
            if (listOf(liveData1, liveData2, liveData3, liveData4).all { it.value != null }) {
                resultSelector(liveData1.value!!, liveData2.value!!, liveData3.value!!, liveData4.value!!)
            }
        }
    }

}
