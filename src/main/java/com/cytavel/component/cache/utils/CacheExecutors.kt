package com.cytavel.component.cache.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The thread the async cache calls run on: one worker, so calls keep their order. */
class CacheExecutors {

    private val worker: Executor by lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "HelloCache").apply { isDaemon = true } }
    }

    fun executor(): Executor = worker
}
