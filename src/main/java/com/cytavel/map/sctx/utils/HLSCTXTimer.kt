package com.cytavel.map.sctx.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Repeating timer of the route-sharing pieces: start runs the task at once and then again after
 * each interval, which the provider is asked for anew before every wait, until stop. The loop runs
 * in the given scope (the main thread unless a caller hands in another).
 */
class HLSCTXTimer(private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)) {

    private var intervalProvider: () -> Long = { DEFAULT_INTERVAL }
    private var task: (() -> Unit)? = null
    private var onStart: ((Long, Long) -> Unit)? = null
    private var onTick: ((Long, Long) -> Unit)? = null
    private var job: Job? = null

    fun setIntervalProvider(provider: () -> Long) {
        intervalProvider = provider
    }

    fun setInterval(provider: () -> Long) = setIntervalProvider(provider)

    fun setTask(task: () -> Unit) {
        this.task = task
    }

    /** Called once on start with (start time, interval). */
    fun setOnStart(listener: (Long, Long) -> Unit) {
        onStart = listener
    }

    /** Called on each tick with (current time, time since start). */
    fun setOnTick(listener: (Long, Long) -> Unit) {
        onTick = listener
    }

    fun isRunning(): Boolean = job?.isActive == true

    /** A running timer is restarted. */
    fun start() {
        job?.cancel()
        val startTime = System.currentTimeMillis()
        job = scope.launch {
            onStart?.invoke(startTime, intervalProvider())
            while (isActive) {
                task?.invoke()
                val now = System.currentTimeMillis()
                onTick?.invoke(now, now - startTime)
                delay(intervalProvider().coerceAtLeast(MIN_INTERVAL))
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun cancel() = stop()

    /** Stops the timer and its scope for good. */
    fun release() {
        stop()
        scope.cancel()
    }

    companion object {
        const val DEFAULT_INTERVAL = 3000L
        private const val MIN_INTERVAL = 16L
    }
}
