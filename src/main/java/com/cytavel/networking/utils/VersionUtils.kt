package com.cytavel.networking.utils

import android.content.Context

object VersionUtils {
    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getAppVersion(context: Context): String = getVersionName(context)

    /**
     * The version name up to its first '-', so "6.2.0-dev" gives "6.2.0".
     */
    @JvmStatic
    fun getSplitBarVersionName(context: Context): String = getVersionName(context).substringBefore('-')
}
