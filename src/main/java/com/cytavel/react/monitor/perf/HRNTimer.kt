/*
 * Runs a repeating tick on a coroutine launched in the supplied scope. Each pass calls the suspend
 * tick block if one is set, otherwise the plain action, then waits for the resolved interval. The
 * interval is resolved again before every wait, so a positive provider value overrides the
 * constructor interval. If neither gives a positive value, the loop ends. Only one job reference
 * is kept: start cancels the previous job, while cancelScope tears down the whole scope.
 */
package com.cytavel.react.monitor.perf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class HRNTimer(
    private val interval: Long = 0,
    private val coroutineScope: CoroutineScope = CoroutineSupport(),
    private var action: (() -> Unit)? = null
) {
    private var job: Job? = null

    /** 动态间隔提供者（优先于构造时传入的 interval）。返回值不大于 0 时使用构造的 interval。 */
    private var intervalProvider: (() -> Long)? = null

    /** 挂起式 tick 回调（优先于 action）。 */
    private var tickBlock: (suspend () -> Unit)? = null

    open fun stop() {
        job?.cancel()
        job = null
    }

    fun setIntervalProvider(provider: () -> Long) {
        intervalProvider = provider
    }

    fun setTickBlock(block: suspend () -> Unit) {
        tickBlock = block
    }

    /**
     * An active job is cancelled before the new one is stored, so the timer holds one loop. With
     * firstInvokeDelay set, the first tick waits one resolved interval.
     */
    open fun start(firstInvokeDelay: Boolean = false) {
        job?.let {
            if (it.isActive) it.cancel()
        }

        job = coroutineScope.launch {

            if (firstInvokeDelay) {
                val firstDelay = resolveInterval()
                if (firstDelay > 0) delay(firstDelay)
            }

            while (isActive) {
                val tick = tickBlock
                if (tick != null) {
                    tick()
                } else {
                    action?.invoke()
                }

                val delayMs = resolveInterval()
                // With the default interval of 0 and no positive provider value, the loop ticks
                // exactly once and the job completes.
                if (delayMs <= 0) return@launch
                delay(delayMs)
            }
        }
    }

    private fun resolveInterval(): Long {
        val provider = intervalProvider
        val dynamic = provider?.invoke()
        // Example: with interval 1000, a provider returning 0 or -5 gives 1000, and one returning
        // 250 gives 250.
        return if (dynamic != null && dynamic > 0) dynamic else interval
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    fun isActive(): Boolean {
        return job?.isActive == true
    }

    /**
     * restart always delays the first tick by one interval.
     */
    fun restart() {
        start(true)
    }

    fun cancelScope() {
        if (coroutineScope is CoroutineSupport) {
            coroutineScope.cancel()
        } else {
            try {
                coroutineScope.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The job is only dropped here, not cancelled separately; cancelling a scope also cancels
        // the coroutines launched in it.
        job = null
    }
}
