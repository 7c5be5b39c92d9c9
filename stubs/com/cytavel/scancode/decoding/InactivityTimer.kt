// Stand-in for the scan SDK's inactivity timer (part of the camera scan view, not in the tree): the
// scan screen closes after five minutes unless shutdown comes first.
package com.cytavel.scancode.decoding

import android.app.Activity
import android.os.Handler
import android.os.Looper

class InactivityTimer(activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finisher = Runnable { activity.finish() }

    init {
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS)
    }

    fun shutdown() {
        handler.removeCallbacks(finisher)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
