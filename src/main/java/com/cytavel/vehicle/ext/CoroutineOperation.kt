/*
 * Ties a resource to a coroutine scope. A configuration block records a create step and a destroy
 * step, and launchIn runs create inside a callbackFlow, keeps its result while the collection
 * lasts and then passes that result to destroy. lifecycleOperation uses the owner's
 * lifecycleScope, so the end comes when the owner is destroyed.
 */
package com.cytavel.vehicle.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn

@ExperimentalCoroutinesApi
class CoroutineOperation<T>(private val block: (CoroutineOperation<T>) -> Unit) {

    /**
     * Both steps stay null until block calls create or destroy; a second call replaces the first.
     */
    private var createAction: (() -> T)? = null

    internal var destroyAction: ((T)->Unit)? = null

    fun create(block: () -> T) {
        this.createAction = block
    }

    fun destroy(block:(T)->Unit) {
        this.destroyAction = block
    }

    /**
     * The flow body runs once launchIn's coroutine collects the flow: block first records both
     * steps, create then runs once, and awaitClose suspends until the scope is cancelled.
     */
    fun launchIn(scope: CoroutineScope) {
        callbackFlow<T> {
            this@CoroutineOperation.block.invoke(this@CoroutineOperation)
            // This is null when no create step was recorded.
            val elementValue = this@CoroutineOperation.createAction?.invoke()
            @Suppress("UNCHECKED_CAST")
            awaitClose { this@CoroutineOperation.destroyAction?.invoke(elementValue as T) }
        }.launchIn(scope = scope)
    }
}

/**
 * Runs the operation's create step now and its destroy step, with what create returned, when the
 * owner is destroyed.
 */
@ExperimentalCoroutinesApi
fun <T> LifecycleOwner.lifecycleOperation(block: CoroutineOperation<T>.() -> Unit) =
    CoroutineOperation<T> { it.block() }.launchIn(lifecycleScope)
