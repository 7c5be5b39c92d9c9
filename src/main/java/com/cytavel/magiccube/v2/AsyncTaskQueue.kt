/*
 * Runs submitted Runnables one at a time, in submission order, on one IO coroutine that lives only
 * while tasks are pending. The lazily created singleton shares one queue across the process.
 */
package com.cytavel.magiccube.v2

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AsyncTaskQueue {

    private val running: AtomicBoolean = AtomicBoolean(false)
    private val tasks: MutableList<Runnable> = mutableListOf()

    companion object {
        private val lazyInstance: Lazy<AsyncTaskQueue> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AsyncTaskQueue() }

        val instance: AsyncTaskQueue
            get() = lazyInstance.value
    }

    /**
     * 在协程中依次执行队列中的任务，队列为空时停止运行。
     */
    private fun drainQueue() {
        GlobalScope.launch(Dispatchers.IO) {
            while (running.get()) {
                try {
                    var task: Runnable? = null
                    synchronized(tasks) {
                        task = if (tasks.isNotEmpty()) {
                            tasks.removeAt(0)
                        } else {
                            // Clearing running under the same lock that enqueue adds under means a
                            // task added afterwards sees running as false and starts a new
                            // drainer.
                            running.set(false)
                            null
                        }
                    }
                    task?.run() ?: break
                } catch (t: Throwable) {
                    // A failing task is logged, and the loop continues with the next task.
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Drops only pending tasks; a task already running still finishes.
     */
    fun clearTasks() {
        synchronized(tasks) {
            tasks.clear()
        }
    }

    fun enqueue(task: Runnable) {
        synchronized(tasks) {
            tasks.add(task)
        }
        if (running.compareAndSet(false, true)) {
            drainQueue()
        }
    }

}
