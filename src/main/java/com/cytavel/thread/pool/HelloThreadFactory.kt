/*
 * Builds non-daemon, normal-priority threads whose names join the given name, a pool prefix and a
 * counter.
 */
package com.cytavel.thread.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 自定义线程的name规则
 */
class HelloThreadFactory(name: String? = "") : ThreadFactory {

    private val poolNumber = AtomicInteger(1)
    private val threadNumber = AtomicInteger(1)

    private var namePrefix: String? = name

    private val group: ThreadGroup?

    init {
        val securityManager = System.getSecurityManager()
        group = if (securityManager != null) securityManager.threadGroup else Thread.currentThread().threadGroup
        namePrefix += "hello-pool-${poolNumber.getAndIncrement()}-thread-"
    }

    override fun newThread(r: Runnable?): Thread {
        // With the default empty name, threads are named hello-pool-1-thread-1,
        // hello-pool-1-thread-2 and so on.
        val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
        // A new Thread inherits daemon status and priority from its creator, so both are reset
        // here.
        if (t.isDaemon)
            t.isDaemon = false
        if (t.priority != Thread.NORM_PRIORITY)
            t.priority = Thread.NORM_PRIORITY
        return t
    }

}
