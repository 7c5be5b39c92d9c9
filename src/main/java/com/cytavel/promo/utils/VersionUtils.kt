/*
 * Turns dotted version names into integers so they can be compared numerically. It also reads the
 * installed app's version name with environment suffixes removed, and getVersionCode chains the
 * two.
 */
package com.cytavel.promo.utils

import android.content.Context
import android.text.TextUtils

object VersionUtils {

    /**
     * 解析成版本号
     * 格式为 {major}.{minor}.{patch}
     * 如 3.6.0，版本号为 3 * 10000 + 6 * 100 + 0 = 30600
     * @return 返回 -1 为解析不支持或解析错误
     */
    fun parseVersionCode(versionName: String?): Int {
        return try {
            if (versionName.isNullOrEmpty()) {
                return -1
            }
            var code = 0
            val split = versionName.split(".")
            if (split.size >= 3) {
                val major = split[0].trim().toIntOrNull() ?: 0
                val minor = split[1].trim().toIntOrNull() ?: 0
                val patch = split[2].trim().toIntOrNull() ?: 0
                code = major * 10000 + minor * 100 + patch
            } else {
                code = -1
            }
            code
        } catch (ex: Throwable) {
            -1
        }
    }

    /**
     * 获得当前App版本名称
     */
    fun getVersionName(context: Context): String {
        var versionName =
            context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionName
        // Without stripping, "3.6.5_uat" would parse its patch "5_uat" as 0 and give 30600. With
        // stripping it gives 30605.
        if (!TextUtils.isEmpty(versionName)) {
            versionName =
                versionName.replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "")
                    .replace("_pre", "")
        }
        return versionName
    }

    /**
     * 获得当前App版本号
     */
    fun getVersionCode(context: Context): Int {
        // Returns -1 when the installed version name has fewer than three segments.
        return parseVersionCode(getVersionName(context))
    }
}
