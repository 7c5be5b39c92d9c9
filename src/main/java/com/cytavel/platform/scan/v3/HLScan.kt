package com.cytavel.platform.scan.v3

import android.app.Activity
import com.cytavel.android.component.logger.core.HiLogger

/**
 * The scan pages' outcome notices: a code was read on a page, or the page was left without one.
 * The page itself hands the code back to its opener as its result.
 */
object HLScan {

    fun notifyScanSuccess(activity: Activity, result: String) {
        HiLogger.info("HLScan", "scan success on ${activity.javaClass.simpleName}: $result")
    }

    fun notifyScanCancel(activity: Activity) {
        HiLogger.info("HLScan", "scan cancelled on ${activity.javaClass.simpleName}")
    }
}
