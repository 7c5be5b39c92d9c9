package com.cytavel.platform.scan.loewe

import android.content.Context
import android.os.Build

/**
 * The scan page on Loewe devices: while its open-lock dialog shows ("no_loewe" is the state without
 * one), the scanner does not restart when the window gets its focus back.
 */
object PlatformScanLoeweManager {

    fun isLoeweDevice(context: Context): Boolean {
        return "loewe".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isRescanEnabled(context: Context, loeweState: String?): Boolean {
        return "no_loewe" == loeweState
    }
}
