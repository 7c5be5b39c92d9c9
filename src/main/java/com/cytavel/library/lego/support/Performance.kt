package com.cytavel.library.lego.support

import android.os.SystemClock
import android.view.View
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.utils.logTag

/**
 * Times a page's load (network answer, compose, first render) and holds the page's [LegoCallback].
 * The times go to the Lego log in debug.
 */
class Performance(private val view: View, private val pageKey: String) {

    private val createdAt = SystemClock.elapsedRealtime()
    private var composeStartAt = 0L
    private var callback: LegoCallback? = null

    fun setCallback(callback: LegoCallback?) {
        this.callback = callback
    }

    fun getCallback() = callback

    fun markNetDataReceived() {
        logTag("legoPerf", pageKey, "net data after", SystemClock.elapsedRealtime() - createdAt, "ms")
    }

    fun markComposeStart() {
        composeStartAt = SystemClock.elapsedRealtime()
    }

    fun markComposeEnd() {
        logTag("legoPerf", pageKey, "compose took", SystemClock.elapsedRealtime() - composeStartAt, "ms")
    }

    /** Logs when the list has drawn the new cards. */
    fun markRenderFinished() {
        view.post {
            logTag("legoPerf", pageKey, "rendered after", SystemClock.elapsedRealtime() - createdAt, "ms")
        }
    }
}
