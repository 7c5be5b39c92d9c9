package com.cytavel.hitchplatform.widget

import android.os.SystemClock
import android.widget.Chronometer
import java.util.Locale

/**
 * Tick listener that shows a chronometer's elapsed time as mm:ss, and as HH:mm:ss from the first
 * hour on, with two digits in every field.
 */
class ChronometerFormatFix : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).coerceAtLeast(0)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val rest = seconds % 60
        chronometer.text = if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, rest)
        }
    }
}
