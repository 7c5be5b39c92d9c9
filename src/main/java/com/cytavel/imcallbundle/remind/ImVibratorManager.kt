/*
 * Drives the vibrator for call alerts. A looping incoming-call pattern is guarded by a flag, so
 * repeated starts do nothing until stopVibration. Two one-shot buzzes fetch the system service
 * afresh each time.
 */
package com.cytavel.imcallbundle.remind

import android.content.Context
import android.os.Vibrator

object ImVibratorManager {


    /**
     * 来电震动
     */
    private var vibrating = false
    private var vibrator: Vibrator? = null


    fun startVibration(context: Context) {
        if (vibrating) {
            return
        }
        if (vibrator == null) {
            vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
        val v = vibrator
        if (v != null) {
            if (v.hasVibrator()) {
                // Off for 500 ms, then on for 1000 ms. Repeat index 0 loops the whole pattern
                // until cancel() in stopVibration.
                val pattern = longArrayOf(500, 1000)
                v.vibrate(pattern, 0)
                // Set only when the device has a vibrator, so on a device without one every call
                // repeats the lookup.
                vibrating = true
            }
        }
    }

    fun stopVibration() {
        if (vibrator != null) {
            vibrator!!.cancel()
        }
        vibrator = null
        vibrating = false
    }


    fun vibrateOnce(context: Context) {
        val vib = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vib !=null && vib.hasVibrator()){
            vib.vibrate(1000)
        }

    }

    fun vibrateShortPulse(context: Context) {

        val vib = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vib !=null && vib.hasVibrator()){
            vib.vibrate(100)
            val pattern = longArrayOf(0, 100)
            vib.vibrate(pattern, -1)
        }
    }
}
