package com.cytavel.vehicle.ext

import android.view.View
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits the clicked view, dropping clicks that come within [timeoutMillis] of the previous emitted one.
 */
@ExperimentalCoroutinesApi
@FlowPreview
fun View.click(timeoutMillis: Long = 1000): Flow<View> = callbackFlow<Pair<View, Long>> {
    // Replaces any listener already set. Timestamps are compared with the last emitted click, so
    // with 1000 ms, clicks at 0, 600 and 1200 emit 0 and 1200.
    setOnClickListener { trySend(it to System.currentTimeMillis()) }
    // Clearing the listener on close keeps the view from holding the closed flow.
    awaitClose { setOnClickListener(null) }
}.distinctUntilChanged { old, new -> new.second - old.second < timeoutMillis }
    .map { it.first }
