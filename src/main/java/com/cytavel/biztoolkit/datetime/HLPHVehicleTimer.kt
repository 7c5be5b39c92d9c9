package com.cytavel.biztoolkit.datetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Ticks every [intervalMillis] in [scope] (so it ends with the scope): once, or until [cancel] when
 * started with repeat. The first tick comes one interval after [start].
 */
class HLPHVehicleTimer(private val intervalMillis: Long, private val scope: CoroutineScope) {

    private var onTick: (() -> Unit)? = null
    private var job: Job? = null

    fun setOnTickListener(onTick: () -> Unit) {
        this.onTick = onTick
    }

    fun start(repeat: Boolean) {
        job?.cancel()
        job = scope.launch {
            do {
                delay(intervalMillis)
                if (isActive) onTick?.invoke()
            } while (repeat && isActive)
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
