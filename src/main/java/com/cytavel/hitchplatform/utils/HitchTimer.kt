package com.cytavel.hitchplatform.utils

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 通用协程定时器。
 *
 * 提供间隔轮询能力：每隔一个间隔（毫秒）循环执行一次指定的操作；
 * 间隔优先取 [delayProvider] 大于 0 的返回值，否则使用 [interval]，
 * 间隔不大于 0 时执行一次后即结束循环。
 * 同时提供 [stop] / [release] 手动停止控制。
 *
 * @param interval       每次执行后的默认延时间隔（毫秒）。
 * @param coroutineScope 定时器运行的协程作用域，默认使用 [CoroutineSupport]。
 * @param action         每次执行的同步 lambda；优先级低于 [suspendTask]，
 *                       若 [suspendTask] 已设置则本 lambda 不被调用。默认 null。
 *
 * ## 设计约束与权衡
 *
 * - **action 与 suspendTask 互斥**：若两者同时设置， [suspendTask] 优先生效。
 * - **但也缺乏防抖**：如果外部短时间内多次调用 [start]，会取消旧 Job 后
 *   重新启动，不会累积重复的 Job 实例，但也不会自动合并。
 *
 * ## 使用方法
 *
 * ```kotlin
 * private val timer = HitchTimer(interval = 5000L) {
 *     refreshData()
 * }
 *
 * private fun startRefresh() {
 *     timer.start(firstInvokeDelay = false)  // 立即执行一次，随后按 interval 循环
 * }
 *
 * private fun stopRefresh() {
 *     timer.stop()
 * }
 *
 * override fun onDestroy() {
 *     timer.release()
 *     super.onDestroy()
 * }
 * ```
 *
 * [suspendTask] 允许执行 `suspend` 块（例如网络请求、协程切换线程等），
 * 不受 [action] 的非挂起限制。
 *
 * @see [start]、[stop]、[release]
 */
class HitchTimer(
    private val interval: Long = 0,
    private val coroutineScope: CoroutineScope = CoroutineSupport(),
    private var action: (() -> Unit)? = null
) {
    private var job: Job? = null
    private var suspendTask: (suspend () -> Unit)? = null
    private var delayProvider: (() -> Long)? = null

    private fun resolveDelay(): Long {
        // A provider result of zero or less falls back to interval. For example, a result of 0
        // with interval 5000 gives 5000.
        return delayProvider?.invoke().takeIf { it != null && it > 0 } ?: interval
    }

    /**
     * 设置动态间隔的提供者，其返回值大于 0 时替代 [interval]。
     */
    fun intervalProvider(block: () -> Long) {
        delayProvider = block
    }

    /**
     * 设置每次执行的挂起任务，设置后优先于 [action] 执行。
     */
    fun onSuspendTick(block: suspend () -> Unit) {
        suspendTask = block
    }

    /**
     * 启动定时循环。
     *
     * 若定时器已在运行，会先 [cancel][kotlinx.coroutines.Job.cancel] 旧 Job 再启动新 Job，
     * 保证同一时刻只允许一个定时循环。
     *
     * @param firstInvokeDelay 是否在启动后先等待一个间隔再首次执行；
     *                         传 true 时首次执行等同于"延迟启动模式"。
     */
    fun start(firstInvokeDelay: Boolean = false) {
        if (job?.isActive == true) {
            // cancel() does not wait, so a tick of the old job that is still running can overlap
            // the new job's first tick.
            job?.cancel()
        }
        job = coroutineScope.launch {
            if (firstInvokeDelay) resolveDelay().takeIf { it > 0 }?.let { delay(it) }
            while (true) {
                // Checks for cancellation before each tick, since a non-suspending action offers
                // no other check before delay.
                ensureActive()
                // The task, action and provider are read on every pass, so replacing them while
                // running takes effect from the next tick.
                if (suspendTask != null) {
                    suspendTask?.invoke()
                } else {
                    action?.invoke()
                }
                // When the resolved delay is not positive the loop breaks, so the task runs
                // exactly once.
                resolveDelay().takeIf { it > 0 }?.let { delay(it) } ?: break
            }
        }
    }

    /**
     * 判断定时器当前是否存活且执行中。
     *
     * 内部通过 [kotlinx.coroutines.Job.isActive] 判断，
     * 调用 [stop] 或 [release] 后返回 false。
     */
    fun isRunning() = job?.isActive == true

    /**
     * 快捷方法：启动后先等待一个间隔再执行首次任务。
     * 相当于 `start(firstInvokeDelay = true)` 的简写形式。
     */
    fun startWithDelay() {
        start(true)
    }

    /**
     * 设置每次执行的同步任务。
     */
    fun onTick(block: () -> Unit) {
        action = block
    }

    /**
     * 停止定时器，取消任务 Job。
     * 调用后可再次使用 [start] 重新启动。
     * 通过 [kotlinx.coroutines.Job.cancel] 实现。
     */
    fun stop() {
        job?.cancel()
        job = null
    }

    /**
     * 释放定时器所有资源。
     *
     * scope 为 [CoroutineSupport] 时调用其 `close()`；
     * 否则直接 cancel scope。最后将 [job] 置空。
     */
    fun release() {
        if (coroutineScope is CoroutineSupport) {
            coroutineScope.close()
        } else {
            try {
                // CoroutineScope.cancel throws when the scope has no Job, hence the catch. After
                // this, start launches into a cancelled scope and the task never runs.
                coroutineScope.cancel()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        job = null
    }
}
