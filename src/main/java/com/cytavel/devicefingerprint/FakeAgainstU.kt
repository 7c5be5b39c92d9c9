package com.cytavel.devicefingerprint

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** The hash of the app's signing certificate, which the server checks against the real build's. */
object FakeAgainstU {

    /** The SHA-256 of the first signing certificate, in hex, or null when it can't be read. */
    @JvmStatic
    fun getApkSignHash(context: Context?): String? {
        context ?: return null
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signature = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return null
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
