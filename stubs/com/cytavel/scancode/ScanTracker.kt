// Stand-in for the scan SDK's tracker (part of the camera scan view, not in the tree): it times one scan
// session, from start to stop, and from the screen's start to the preview being ready.
package com.cytavel.scancode

import android.os.SystemClock

class ScanTracker {

    private var startedAt = 0L

    /** How long the last session ran, in milliseconds; 0 while one runs. */
    private var elapsed = 0L

    var source: String = ""
        private set

    /** From markStart to markReady, in milliseconds; 0 until the preview is ready. */
    var readyAfter = 0L
        private set

    fun setSource(source: String): ScanTracker = apply { this.source = source }

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        elapsed = 0L
    }

    fun stop() {
        if (startedAt > 0L) elapsed = SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
    }

    fun markStart() {
        start()
        readyAfter = 0L
    }

    fun markReady() {
        if (startedAt > 0L) readyAfter = SystemClock.elapsedRealtime() - startedAt
    }
}
