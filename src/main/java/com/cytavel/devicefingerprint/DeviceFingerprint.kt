package com.cytavel.devicefingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.cytavel.devicefingerprint.entity.Fingerprint
import java.security.MessageDigest
import java.util.UUID

/**
 * The device fingerprint: an md5 over this install's id, the build's values and, once tracking is
 * allowed (consent not required, or given), the device's ANDROID_ID. It is kept until a refresh.
 */
object DeviceFingerprint {

    private const val PREFS = "device_fingerprint"
    private const val KEY_INSTALL_ID = "install_id"
    private const val KEY_FINGERPRINT = "fingerprint"

    @Volatile
    private var enabled = false

    @Volatile
    private var privacyAgreed = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun setPrivacyAgreed(agreed: Boolean) {
        privacyAgreed = agreed
    }

    /** The kept fingerprint, or a new one when there is none or [refresh] is true. */
    @JvmStatic
    @JvmOverloads
    fun getFingerprint(context: Context, refresh: Boolean = false): Fingerprint {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val kept = prefs.getString(KEY_FINGERPRINT, null)
        if (!refresh && !kept.isNullOrEmpty()) return Fingerprint(kept)
        val installId = prefs.getString(KEY_INSTALL_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_INSTALL_ID, it).apply()
        }
        val source = listOf(installId, Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.FINGERPRINT, androidId(context))
            .joinToString("|") { it ?: "" }
        val fingerprint = MessageDigest.getInstance("MD5").digest(source.toByteArray())
            .joinToString("") { "%02x".format(it) }
        prefs.edit().putString(KEY_FINGERPRINT, fingerprint).apply()
        return Fingerprint(fingerprint)
    }

    @SuppressLint("HardwareIds")
    private fun androidId(context: Context): String? =
        if (enabled || privacyAgreed) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) else null
}
