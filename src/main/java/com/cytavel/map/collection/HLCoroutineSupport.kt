/*
 * Coroutine scope on the Default dispatcher with a supervisor job, so a failing child leaves its
 * siblings running. cancelJob ends the scope, while cancelChildren stops children but keeps it
 * usable.
 */
package com.cytavel.map.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

class HLCoroutineSupport(parent: Job? = null) : CoroutineScope {

    private val job = SupervisorJob(parent)

    fun cancelJob() {
        job.cancel()
    }

    fun cancelChildren() {
        job.cancelChildren()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
}
