package com.cytavel.magiccube.utils

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.ext.logError
import java.util.concurrent.Executors

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val cardExecutor by lazy { Executors.newSingleThreadExecutor { Thread(it, "magiccube-async") } }

/** The delay of [runLater], long enough for a failed image load to be retried. */
private const val RUN_LATER_DELAY_MS = 300L

/** Runs [block] here; a throw is logged and goes no further. */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        logError(ExceptionHelper.formatStackTrace(t))
    }
}

/** [block]'s result, or null when it throws (logged). */
fun <T> safeCall(block: () -> T): T? {
    return try {
        block()
    } catch (t: Throwable) {
        logError(ExceptionHelper.formatStackTrace(t))
        null
    }
}

/** Runs [block] on the main thread: at once when already there, else posted. */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runSafely(block)
    } else {
        mainHandler.post { runSafely(block) }
    }
}

fun runOnMainThread(runnable: Runnable) {
    runOnMainThread { runnable.run() }
}

/** Runs [block] on the main thread a little later. */
fun runLater(block: () -> Unit) {
    mainHandler.postDelayed({ runSafely(block) }, RUN_LATER_DELAY_MS)
}

/** Runs [block] on the cards' background thread, in order of submission. */
fun runAsync(block: () -> Unit) {
    cardExecutor.execute { runSafely(block) }
}

/** Queues [job] on the main thread, after what is already queued (views may be touched). */
fun threadJob(job: () -> Unit) {
    mainHandler.post { runSafely(job) }
}
