// Stand-in for the scan SDK's tracker (part of the camera scan view, not in the tree): it times one scan
// session, from start to stop.
package com.cytavel.scancode

import android.os.SystemClock

class ScanTracker {

    private var startedAt = 0L

    /** How long the last session ran, in milliseconds; 0 while one runs. */
    private var elapsed = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        elapsed = 0L
    }

    fun stop() {
        if (startedAt > 0L) elapsed = SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
    }
}
