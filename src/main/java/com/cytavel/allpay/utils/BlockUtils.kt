package com.cytavel.allpay.utils

/**
 * Runs [block] and keeps a failure in it (logged) from reaching the caller; the pay views use it
 * around the host's callbacks.
 */
inline fun runInBlock(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        AllPayLogger.logError("runInBlock: $e")
    }
}
