package com.cytavel.common.priority

import kotlin.coroutines.cancellation.CancellationException

/**
 * 任务执行链上的某一项任务
 */
interface PriorityTask<T> {

    //实现类自行构造
    val provider: PriorityTaskProvider

    //获取数据
    suspend fun getData(): T? {
        return null
    }

    /**
     * 用于构成责任链，实现类需要自行实现
     * @return true:继续执行下一个任务  false不继续执行
     */
    suspend fun action(data: T): Boolean

    /**
     * 挂起当前任务执行：等待接收信号
     */
    suspend fun suspendAction() {
        try {
            // Suspends until resumeAction sends a signal. Errors other than cancellation are
            // printed and the task continues.
            provider.channel.receive()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 恢复任务执行：发送信号
     */
    suspend fun resumeAction() {
        try {
            // With no buffer, trySend fails and drops the signal unless a receiver is
            // already waiting.
            provider.channel.trySend(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //获取任务链
    fun getChain() {
        provider.priorityTaskChain
    }

}
