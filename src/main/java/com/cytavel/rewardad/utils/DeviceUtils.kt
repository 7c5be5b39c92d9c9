/*
 * Reads the app's display label from the package manager and returns an empty string if the lookup
 * throws or yields null.
 */
package com.cytavel.rewardad.utils

import android.content.Context

/**
 * Title: DeviceUtils
 */
object DeviceUtils {

    /**
     * 获取app name
     */
    fun getAppName(context: Context): String {
        return runCatching {
            context.packageManager?.getApplicationLabel(context.applicationInfo)?.toString()
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault("")
        ?: ""
    }
}
