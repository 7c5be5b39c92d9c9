/*
 * Runs location work on one shared, process-wide coroutine scope. Its base context uses
 * Dispatchers.Default, a SupervisorJob and a logging exception handler. launchByExecutor first
 * merges the caller's context into the scope's context, then sets the dispatcher for the chosen
 * listener executor. The supervisor job and the handler therefore still cover every coroutine it
 * launches.
 */
package com.cytavel.map.location.impl

import android.util.Log
import com.cytavel.map.location.HLLocationHandler
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext

internal object LocationCoroutineScope : CoroutineScope {
    // Failures of launched coroutines are only logged and do not cancel the scope.
    override val coroutineContext: CoroutineContext = Dispatchers.Default.plus(SupervisorJob()).plus(CoroutineExceptionHandler { _, exception ->
        Log.e("LocationCoroutineScope", exception.toString(), exception)
    })

    private fun dispatcherOf(executor: HLLocationHandler.ListenerExecutor): CoroutineDispatcher =
        when (executor) {
            HLLocationHandler.ListenerExecutor.LISTENER_EXECUTOR_DEFAULT -> Dispatchers.Default
            HLLocationHandler.ListenerExecutor.LISTENER_EXECUTOR_IO -> Dispatchers.IO
            HLLocationHandler.ListenerExecutor.LISTENER_EXECUTOR_MAIN -> Dispatchers.Main
        }

    public fun launchByExecutor(
        executor: HLLocationHandler.ListenerExecutor,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The executor's dispatcher is added last, so it replaces any dispatcher passed in
        // context. For example, with LISTENER_EXECUTOR_MAIN the block runs on Dispatchers.Main
        // even if context names Dispatchers.IO.
        return launch(newCoroutineContext(context).plus(dispatcherOf(executor)), start, block)
    }
}
