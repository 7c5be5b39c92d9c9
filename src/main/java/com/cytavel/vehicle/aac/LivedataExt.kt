/*
 * Merges the latest values of two, three or four LiveData sources into one output through a
 * caller's combiner. Each overload registers every source on a MediatorLiveData. When any source
 * emits, its new value is passed to the combiner with the current values read from the other
 * sources. Sources that have not emitted yet reach the combiner as null.
 */
package com.cytavel.vehicle.aac

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

@SuppressWarnings("unchecked")
fun <T1, T2, T3, T4, R> combineLatest(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    liveData4: LiveData<T4>,
    combiner: (T1?, T2?, T3?, T4?) -> R
): LiveData<R> {
    // The mediator watches its sources only while the result has an active observer, so no
    // combining happens until something observes it.
    val result = MediatorLiveData<R>()
    result.addSource(liveData1) {
        // Every emission from any source makes one combiner call. For example, if source 2 emits
        // 5, the output becomes combiner(v1, 5, v3, v4).
        result.value = combiner.invoke(it, liveData2.value, liveData3.value, liveData4.value)
    }
    result.addSource(liveData2) {
        result.value = combiner.invoke(liveData1.value, it, liveData3.value, liveData4.value)
    }
    result.addSource(liveData3) {
        result.value = combiner.invoke(liveData1.value, liveData2.value, it, liveData4.value)
    }
    result.addSource(liveData4) {
        result.value = combiner.invoke(liveData1.value, liveData2.value, liveData3.value, it)
    }
    return result
}

@SuppressWarnings("unchecked")
fun <T1, T2, T3, R> combineLatest(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    combiner: (T1?, T2?, T3?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(liveData1) {
        result.value = combiner.invoke(it, liveData2.value, liveData3.value)
    }
    result.addSource(liveData2) {
        result.value = combiner.invoke(liveData1.value, it, liveData3.value)
    }
    result.addSource(liveData3) {
        result.value = combiner.invoke(liveData1.value, liveData2.value, it)
    }
    return result
}

@SuppressWarnings("unchecked")
fun <T1, T2, R> combineLatest(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    combiner: (T1?, T2?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(liveData1) {
        result.value = combiner.invoke(it, liveData2.value)
    }
    result.addSource(liveData2) {
        result.value = combiner.invoke(liveData1.value, it)
    }
    return result
}
