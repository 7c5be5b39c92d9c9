package com.cytavel.magiccube.utils

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.ext.logError

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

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
 * Hands the task to the main thread: run at once when already there, else posted.
 */
fun runTask(task: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        safeRun(task)
    } else {
        mainHandler.post { safeRun(task) }
    }
}
