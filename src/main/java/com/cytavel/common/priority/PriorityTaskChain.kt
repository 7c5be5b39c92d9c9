/*
 * Runs tasks in insertion order, passing each getData result to action, whose false result stops
 * the rest; cancel is checked only between tasks.
 */
package com.cytavel.common.priority

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.LinkedList

/**
 * 任务链： 将调度任务串联在一起
 * 1.加入任务
 * 2.移除任务
 * 3.执行任务
 * 4.取消任务
 */
class PriorityTaskChain(private val scope: CoroutineScope? = null) {

    //责任链的任务列表
    private val tasks = LinkedList<PriorityTask<Any?>>()

    //是否取消责任链
    private var cancelled = false

    //执行任务
    suspend fun execute() {
        for (task in tasks) {
            if (cancelled) {
                break
            }
            // Set before getData, so a task can reach this chain through its provider while it
            // works.
            task.provider.priorityTaskChain = this
            //获取任务数据
            val data = task.getData()
            //任务执行结果：false-停止 true-继续
            val result = task.action(data)
            if (!result) {
                break
            }
        }
    }

    //执行任务
    fun executeOnMainThread() {
        // With a null scope nothing is launched, and the exception below goes to the launched
        // coroutine on the scope's dispatcher.
        scope?.launch {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw IllegalThreadStateException("只能在主线程中执行优先级任务")
            }
            execute()
        }
    }

    //增加任务
    fun <T> addTask(task: PriorityTask<T>) {
        tasks.add(task as PriorityTask<Any?>)
    }

    //取消责任链
    fun cancel() {
        cancelled = true
    }

    //移除任务
    fun <T> removeTask(task: PriorityTask<T>) {
        tasks.remove(task as PriorityTask<Any?>)
    }

}
