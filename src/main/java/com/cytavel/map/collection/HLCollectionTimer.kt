/*
 * Runs work repeatedly on a coroutine scope. start launches one loop that calls the suspend task,
 * or the plain action only when no task is set, then waits for the resolved interval. A
 * non-positive interval ends the loop after a single call, so the default of 0 gives a one-shot
 * run. The loop reads task, action and provider again each round, so setters take effect on the
 * next pass.
 */
package com.cytavel.map.collection

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HLCollectionTimer(private val interval: Long = 0, private val scope: CoroutineScope = HLCoroutineSupport(), private var action: (() -> Unit)? = null) {

    private var job: Job? = null
    private var task: (suspend () -> Unit)? = null
    private var intervalProvider: (() -> Long)? = null

    fun start() {
        // Restarting cancels any previous loop, so at most one loop per timer is running.
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = scope.launch {
            // Runs the task (or the action when no task is set) right away, then repeats while the interval stays positive
            while (true) {
                task?.invoke() ?: action?.invoke()
                val delayMillis = resolveInterval()
                if (delayMillis <= 0) {
                    break
                }
                delay(delayMillis)
            }
        }
    }

    fun setIntervalProvider(provider: () -> Long) {
        intervalProvider = provider
    }

    fun setTask(task: suspend () -> Unit) {
        this.task = task
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    fun isRunning(): Boolean {
        return job?.isActive == true
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun release() {
        if (scope is CoroutineSupport) {
            scope.cancelJob()
        }
        job?.cancel()
        job = null
    }

    // A positive value from the provider wins over the fixed interval
    private fun resolveInterval(): Long {
        val providerValue = intervalProvider?.invoke()
        // Example: provider returns 0 with interval 1000, so the wait is 1000 ms; provider returns
        // 500, so the wait is 500 ms.
        if (providerValue != null && providerValue > 0) {
            return providerValue
        }
        return interval
    }
}
