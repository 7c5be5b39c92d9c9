/*
 * Merges two, three or four LiveData sources into one LiveData whose value a combiner recomputes
 * whenever any source emits. Each combine overload registers one observer per source on a
 * MediatorLiveData. That observer passes the fresh value to the matching updateFromSourceN, which
 * reads the other sources' current value fields and sets the mediator's value. Sources are
 * observed only while the returned LiveData has an active observer. The private helpers share
 * names and are told apart by arity and parameter types.
 */
package com.cytavel.vehicle.aac

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The combiner runs on every emission of any source and gets null for each source that has never
 * been set. For example, if only liveData1 has emitted 5, the result is combiner(5, null, null,
 * null). Passing the same LiveData instance twice makes MediatorLiveData.addSource throw, because
 * it is added again with a different observer.
 */
fun <T1, T2, T3, T4, R> combine(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    liveData4: LiveData<T4>,
    combiner: (T1?, T2?, T3?, T4?) -> R
): LiveData<R> = MediatorLiveData<R>().apply {
    addSource(liveData1) { updateFromSource1(liveData2, liveData3, liveData4, it, combiner) }
    addSource(liveData2) { updateFromSource2(liveData1, liveData3, liveData4, it, combiner) }
    addSource(liveData3) { updateFromSource3(liveData1, liveData2, liveData4, it, combiner) }
    addSource(liveData4) { updateFromSource4(liveData1, liveData2, liveData3, it, combiner) }
}

private fun <T1, T2, T3, T4, R> MediatorLiveData<R>.updateFromSource1(
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    liveData4: LiveData<T4>,
    value: T1,
    combiner: (T1?, T2?, T3?, T4?) -> R
) {
    // Assigning value must happen on the main thread; MediatorLiveData delivers source changes
    // there.
    this.value = combiner.invoke(value, liveData2.value, liveData3.value, liveData4.value)
}

private fun <T1, T2, T3, T4, R> MediatorLiveData<R>.updateFromSource2(
    liveData1: LiveData<T1>,
    liveData3: LiveData<T3>,
    liveData4: LiveData<T4>,
    value: T2,
    combiner: (T1?, T2?, T3?, T4?) -> R
) {
    this.value = combiner.invoke(liveData1.value, value, liveData3.value, liveData4.value)
}

private fun <T1, T2, T3, T4, R> MediatorLiveData<R>.updateFromSource3(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    liveData4: LiveData<T4>,
    value: T3,
    combiner: (T1?, T2?, T3?, T4?) -> R
) {
    this.value = combiner.invoke(liveData1.value, liveData2.value, value, liveData4.value)
}

private fun <T1, T2, T3, T4, R> MediatorLiveData<R>.updateFromSource4(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    value: T4,
    combiner: (T1?, T2?, T3?, T4?) -> R
) {
    this.value = combiner.invoke(liveData1.value, liveData2.value, liveData3.value, value)
}

/**
 * Same scheme as the four-source combine, with null for any source not yet set.
 */
fun <T1, T2, T3, R> combine(liveData1: LiveData<T1>, liveData2: LiveData<T2>, liveData3: LiveData<T3>, combiner: (T1?, T2?, T3?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        addSource(liveData1) { updateFromSource1(liveData2, liveData3, it, combiner) }
        addSource(liveData2) { updateFromSource2(liveData1, liveData3, it, combiner) }
        addSource(liveData3) { updateFromSource3(liveData1, liveData2, it, combiner) }
    }

private fun <T1, T2, T3, R> MediatorLiveData<R>.updateFromSource1(
    liveData2: LiveData<T2>,
    liveData3: LiveData<T3>,
    value: T1,
    combiner: (T1?, T2?, T3?) -> R
) {
    this.value = combiner.invoke(value, liveData2.value, liveData3.value)
}

private fun <T1, T2, T3, R> MediatorLiveData<R>.updateFromSource2(
    liveData1: LiveData<T1>,
    liveData3: LiveData<T3>,
    value: T2,
    combiner: (T1?, T2?, T3?) -> R
) {
    this.value = combiner.invoke(liveData1.value, value, liveData3.value)
}

private fun <T1, T2, T3, R> MediatorLiveData<R>.updateFromSource3(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    value: T3,
    combiner: (T1?, T2?, T3?) -> R
) {
    this.value = combiner.invoke(liveData1.value, liveData2.value, value)
}

/**
 * Until either source emits, the combiner is not called and the returned LiveData stays unset.
 */
fun <T1, T2, R> combine(
    liveData1: LiveData<T1>,
    liveData2: LiveData<T2>,
    combiner: (T1?, T2?) -> R
): LiveData<R> = MediatorLiveData<R>().apply {
    addSource(liveData1) { updateFromSource1(liveData2, it, combiner) }
    addSource(liveData2) { updateFromSource2(liveData1, it, combiner) }
}

private fun <T1, T2, R> MediatorLiveData<R>.updateFromSource1(
    liveData2: LiveData<T2>,
    value: T1,
    combiner: (T1?, T2?) -> R
) {
    this.value = combiner.invoke(value, liveData2.value)
}

private fun <T1, T2, R> MediatorLiveData<R>.updateFromSource2(
    liveData1: LiveData<T1>,
    value: T2,
    combiner: (T1?, T2?) -> R
) {
    this.value = combiner.invoke(liveData1.value, value)
}
