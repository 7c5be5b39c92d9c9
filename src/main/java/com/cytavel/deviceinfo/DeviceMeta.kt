package com.cytavel.deviceinfo

import android.content.Context
import android.os.Build

/** The app's and device's fixed values, read once from the package manager and the build. */
class DeviceMeta private constructor(context: Context) {

    private val appContext = context.applicationContext ?: context

    val packageName: String = appContext.packageName

    /** The app's version name ("" when the package can't be read). */
    val version: String = try {
        appContext.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    val versionName: String get() = version

    val osVersion: String = Build.VERSION.RELEASE ?: ""

    /** The system's http user agent, or one made from the OS version and model. */
    val userAgent: String = System.getProperty("http.agent")
        ?: "Dalvik/2.1.0 (Linux; U; Android $osVersion; ${Build.MODEL} Build/${Build.ID})"

    companion object {
        @Volatile
        private var instance: DeviceMeta? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceMeta =
            instance ?: synchronized(this) { instance ?: DeviceMeta(context).also { instance = it } }
    }
}
