/*
 * Works out the app's base version name with environment suffixes removed, and compares it with
 * the value stored through HelloHotFixSpManager to detect that the base APK has changed.
 */
package com.cytavel.hotfix.utils

import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.networking.utils.VersionUtils

object HelloBaseApkVerUtils {

    fun getCleanBaseVersion(context: Context): String {
        // Removes each suffix wherever it appears: "1.2.0_uat" becomes "1.2.0". A null version
        // name gives "".
        return VersionUtils.getVersionName(context)?.replace("_dev", "")
            ?.replace("_uat", "")
            ?.replace("_fat", "")
            ?.replace("_vuat", "") ?: ""
    }

    fun getAppVersionName(app: Context): String {
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (ignore: PackageManager.NameNotFoundException) {
            null
        }?.let { it.versionName + "" } ?: "unknown"
    }

    fun isBaseVersionChanged(context: Context): Boolean {
        // When nothing has been saved yet the saved value is "", so this is true unless the clean
        // version is also empty.
        return getSavedBaseVersion(context) != getCleanBaseVersion(context)
    }


    fun getSavedBaseVersion(context: Context): String {
        return HelloHotFixSpManager.getSavedBaseApkVersion(context)
    }

    fun saveBaseVersion(context: Context) {
        HelloHotFixSpManager.saveBaseApkVersion(
            context,
            getCleanBaseVersion(context)
        )

    }
}
