package com.cytavel.networking.utils

import android.content.Context
import android.os.Build

object UserAgentUtils {
    /**
     * The system's http agent followed by the app's package and version.
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        val system = System.getProperty("http.agent") ?: "Android ${Build.VERSION.RELEASE}"
        return "$system ${context.packageName}/${VersionUtils.getVersionName(context)}"
    }
}
