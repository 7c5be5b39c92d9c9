/*
 * Holds small helpers shared by ad code: reading the host app's display name with a fixed
 * fallback, reporting debug mode from AdsBaseConfig, and running work on the main thread. One
 * lazily created main-looper Handler serves every runOnUiThread call.
 */
package com.cytavel.ads.library_ads_base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

object AdsBaseUtil {

    private val utilHandler by lazy { Handler(Looper.getMainLooper()) }
    
    fun getAppName(context: Context): String {
        var appName = "哈啰"
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            // A non-zero labelRes is read as a string resource, otherwise the package manager's
            // label is used, and an empty result falls back to the default name.
            appName = (if (labelRes != 0) context.resources.getString(labelRes)
                else packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()).ifEmpty { "哈啰" }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return appName
    }

    fun hasDebug(): Boolean {
        return AdsBaseConfig.debugble()
    }

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs inline and is done when this returns; from any
        // other thread it is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            utilHandler.post(runnable)
        }
    }
}
