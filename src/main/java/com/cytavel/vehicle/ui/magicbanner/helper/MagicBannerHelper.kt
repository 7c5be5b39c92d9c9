package com.cytavel.vehicle.ui.magicbanner.helper

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes cont with value while it is still waiting; once it has been resumed or cancelled, the
 * later result is dropped. onCancellation runs if the coroutine is cancelled while resuming.
 */
fun <T> resumeWithAlive(cont: CancellableContinuation<T>, value: T, onCancellation: (Throwable) -> Unit) {
    if (cont.isActive) {
        cont.resume(value, onCancellation)
    }
}
