package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope the config centre runs its fetches and database writes in, off the main thread; one
 * failed write leaves the others running.
 */
object CoroutineSupport {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun scope(): CoroutineScope = scope
}
