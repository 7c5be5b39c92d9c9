package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A scope whose coroutines run on the main thread by default and share one supervisor job, so a
 * failing child leaves its siblings running. The owner cancels them all when it goes away.
 */
open class CoroutineSupport(parent: Job? = null) : CoroutineScope {

    private val job: Job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** Cancels every coroutine started in this scope; later launches are cancelled at once. */
    fun destroy() {
        job.cancel()
    }

    fun release() = destroy()

    fun cancelAll() = destroy()

    fun cancelAllCoroutines() = destroy()

    fun cancelJob() = destroy()

    fun cancel() = destroy()

    fun close() = destroy()
}
