/*
 * Supplies device descriptors for requests: platform name, model, brand, OS release, system user
 * agent and a device id. The id is derived once per process and cached in a static field. It is
 * also saved to shared preferences, so later launches read it back instead of deriving it again.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.io.UnsupportedEncodingException
import java.util.UUID

internal object DeviceUtils {
    const val DEVICE_PLATFORM = "android"
    @JvmStatic
    fun userAgent(): String? {
        return System.getProperty("http.agent")
    }
    @JvmStatic
    fun deviceModel(): String {
        return Build.MODEL
    }
    @JvmStatic
    fun deviceBrand(): String {
        return Build.BRAND
    }
    @JvmStatic
    fun getSDKVersion(): String {
        return "1.3.3"
    }
    @JvmStatic
    fun osVersion(): String {
        return Build.VERSION.RELEASE
    }
    private var deviceUuid: UUID? = null
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // The outer check skips the lock once the id is cached. The inner check stops two threads
        // that both saw null from deriving it twice.
        if (deviceUuid == null) {
            synchronized(DeviceUtils::class.java) {
                if (deviceUuid == null) {
                    val sf = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                    val id = sf.getString("device_id", null)
                    if (id != null) {
                        deviceUuid = UUID.fromString(id)
                    } else {
                        val androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        // A known buggy ANDROID_ID shared by many devices falls back to a random UUID
                        deviceUuid = try {
                            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always
                            // maps to the same UUID, while the random fallback differs per
                            // install.
                            if ("9774d56d682e549c" != androidId) UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8"))) else UUID.randomUUID()
                        } catch (e: UnsupportedEncodingException) {
                            throw RuntimeException(e)
                        }
                        // commit writes synchronously, so the id is stored before this method
                        // returns.
                        sf.edit().putString("device_id", deviceUuid.toString()).commit()
                    }
                }
            }
        }
        return deviceUuid.toString()
    }
}
