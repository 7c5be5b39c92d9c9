/*
 * Provides a coroutine scope on the default dispatcher backed by a supervisor job, optionally
 * under a parent, so one failing child does not cancel its siblings; cancel ends the scope, while
 * cancelChildren leaves it usable.
 */
package com.cytavel.react.monitor.perf

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class CoroutineSupport(parent: Job? = null) : CoroutineScope {
    // aggregate coroutineScope same lifecycle
    private val job: Job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext get() = Dispatchers.Default + job

    fun cancel() {
        job.cancel()
    }

    fun cancelChildren() {
        job.cancelChildren()
    }

}
