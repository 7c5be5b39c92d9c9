/*
 * Reads the installed package's version name, strips build-environment suffixes from it, and lets
 * isVersionAtLeast compare it with a target version one dot-separated number at a time.
 */
package com.rentatix.sinan.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

object AppBasicInfoUtils {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String { // 版本号字符串
        var versionName =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName // 版本号字符串

        if (!TextUtils.isEmpty(versionName)) {
            // Each suffix is removed wherever it occurs, so "3.2.0_uat" becomes "3.2.0"; "_vuat"
            // needs its own entry because "_uat" does not match inside it.
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
            versionName = versionName.replace("_pre", "")
        }
        return versionName
    }

    /**
     * 判断当前版本是否大于等于到指定版本
     */
    fun isVersionAtLeast(context: Context?, version: String?): Boolean {

        return if (context == null || version == null) {
            false
        } else try {
            // Any failure lands in the catch and yields false, including a missing package or a
            // non-numeric component.
            val curVersionNames: List<String> = getVersionName(context).split(".")
            val targetVersionNames: List<String> = version.split(".")
            var i = 0
            for (e in curVersionNames) {
                if (targetVersionNames.size > i) {
                    // The first smaller component means older and the first larger one breaks out
                    // as newer: current 2.3.1 against 2.4 gives false, and 2.5.0 against 2.4 gives
                    // true.
                    if (e.toInt() < targetVersionNames[i].toInt()) {
                        return false
                    } else if (e.toInt() != targetVersionNames[i].toInt()) {
                        break
                    }
                    i++
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
