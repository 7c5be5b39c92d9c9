/*
 * Shared IO thread pool reached through the lazy instance; calls to either shutdown method do not
 * stop it.
 */
package com.cytavel.thread.pool

import android.content.Context
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * SynchronousQueue keeps no backlog, so each task without an idle thread starts one; 4 processors
 * give 8 core threads.
 */
class HelloIOThreadExecutor private constructor() : ThreadPoolExecutor(
    PROCESSOR_COUNT * 2, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
    SynchronousQueue(), HelloThreadFactory()
) {

    companion object {

        @JvmField
        val PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors()

        val instance: HelloIOThreadExecutor by lazy { HelloIOThreadExecutor() }
    }

    fun attachContext(context: Context) {
        // 目前不做任何处理
    }

    /**
     * 此写法为了禁止使用shutdown
     */
    override fun shutdown() {

    }

    override fun shutdownNow(): MutableList<Runnable> {
        return mutableListOf()
    }
}
