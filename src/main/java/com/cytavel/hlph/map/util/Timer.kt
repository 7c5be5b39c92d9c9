package com.cytavel.hlph.map.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs its task on the main thread every [intervalMillis] until stopped; starting again restarts
 * it. A task that returns early just waits for the next round.
 */
class Timer {
    var intervalMillis = 5000L
    private var task: (suspend () -> Unit)? = null
    private var job: Job? = null

    fun configure(block: Timer.() -> Unit) {
        block()
    }

    fun setTask(task: suspend () -> Unit) {
        this.task = task
    }

    fun start() {
        stop()
        val task = task ?: return
        job = MainScope().launch {
            while (isActive) {
                task()
                delay(intervalMillis)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
