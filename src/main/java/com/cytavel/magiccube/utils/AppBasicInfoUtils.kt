/*
 * Returns the app's own version name with the suffixes _dev, _uat, _vuat and _fat removed, so
 * "1.4.0_uat" becomes "1.4.0"; an empty or null name skips the stripping and is returned
 * unchanged.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

internal object AppBasicInfoUtils {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String {
        var versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        if (!TextUtils.isEmpty(versionName)) {
            // Each replace is case-sensitive and removes every occurrence of its suffix, so
            // "1.0_dev_fat" ends as "1.0".
            versionName = versionName.replace("_dev", "", false)
            versionName = versionName.replace("_uat", "", false)
            versionName = versionName.replace("_vuat", "", false)
            versionName = versionName.replace("_fat", "", false)
        }
        return versionName
    }
}
