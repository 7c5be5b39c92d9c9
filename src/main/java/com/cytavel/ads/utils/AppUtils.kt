/*
 * Builds app identity data: a random dash-free id, and an AppInfo filled with the version and
 * package name from DeviceMeta plus the system code from AdsUtil.
 */
package com.cytavel.ads.utils

import android.content.Context
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.deviceinfo.DeviceMeta
import java.util.UUID

object AppUtils {

    /**
     * 生成uuid
     */
    fun generateUUID(): String = UUID.randomUUID().toString().replace("-", "")


    fun getAppInfo(context: Context): AppInfo = AppInfo().also { info ->
        info.ver = getAppVersionName(context)
        info.packageName = getAppPackageName(context)
        // Read at call time, so before AdsUtil.init this comes from the default config or the "62"
        // fallback.
        info.systemCode = AdsUtil.systemCode
    }

    fun getAppPackageName(context: Context): String = DeviceMeta.getInstance(context).packageName

    fun getAppVersionName(context: Context): String = DeviceMeta.getInstance(context).versionName
}
