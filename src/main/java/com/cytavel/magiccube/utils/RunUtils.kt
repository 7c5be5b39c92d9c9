package com.cytavel.magiccube.utils

import com.cytavel.magiccube.v2.ext.logError

/**
 * Runs the block on the caller's thread; a throw is logged with its first frames and goes no
 * further.
 */
fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        logError(ExceptionHelper.formatStackTrace(t))
    }
}

/**
 * Same as safeRun, for blocks whose result is not wanted.
 */
fun <T> runBlock(block: () -> T) {
    safeRun { block() }
}

/**
 * Hands the task to the main thread (UIUtils.runOnMainThread), guarded like safeRun.
 */
fun runTask(task: () -> Unit) {
    UIUtils.runOnMainThread { safeRun(task) }
}
