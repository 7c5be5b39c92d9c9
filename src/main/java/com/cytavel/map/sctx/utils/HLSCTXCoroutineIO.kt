/*
 * Coroutine scope that runs its work on Dispatchers.IO under one SupervisorJob, so a failing child
 * does not cancel its siblings. cancelScope and cancelJob both cancel that same job, after which
 * the scope starts no further work.
 */
package com.cytavel.map.sctx.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 使用 IO 线程运行的简单协程封装
 */
internal class HLSCTXCoroutineIO : CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    fun cancelScope() {
        coroutineContext.cancel()
    }

    fun cancelJob() {
        job.cancel()
    }

}
