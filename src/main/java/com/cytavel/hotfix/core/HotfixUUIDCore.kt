/*
 * Keeps a per-install device id in the private "hello_hot_fix" preferences and reports patch
 * outcomes to the HiUBT tracker. getOrCreateDeviceId creates and saves an id only when none is
 * stored, so later calls return the same value. Each method catches exceptions and prints them
 * instead of throwing.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import java.util.UUID

class HotfixUUIDCore {

    companion object {

        private val hiDirName = ".acme"

        private val logFileName = ".hflog"

        private val deviceIdKey = "deviceId"

        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("hello_hot_fix", Context.MODE_PRIVATE)
        }

        fun getOrCreateDeviceId(context: Context): String {
            var deviceId = ""
            try {
                var savedId = getPreferences(context).getString(deviceIdKey, "") ?: ""
                if (savedId.isEmpty()) {
                    //创建唯一标识
                    savedId = UUID.randomUUID().toString()
                    // A UUID string has 36 characters; removing its four dashes leaves 32 hex
                    // characters, and the substring keeps the last 15, from index 17 to 31.
                    savedId = savedId.replace("-", "")
                    savedId = savedId.substring(savedId.length - 15, savedId.length)
                    // apply() writes to disk asynchronously, but the preferences object holds the
                    // new value in memory at once.
                    getPreferences(context).edit().putString(deviceIdKey, savedId).apply()
                }
                deviceId = savedId
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "hotfix deviceId = $deviceId"
            // An empty string comes back when reading or writing the preferences threw.
            return deviceId
        }

        fun reportPatchResult(isPatch: Boolean) {
            try {
                val event: BaseUbtEvent = ExposeEvent("platform", "tinker_hotfix", "has_patch", "has_patch", 1)
                // The flag travels as the text "true" or "false".
                event.putBusinessInfo("isPatchSuccess", isPatch.toString())
                HiUBT.getInstance().track(event)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logContent(context: Context?, content: String) {
            if (context == null) {
                return
            }
            try {
                "hotfix logContent = $content"
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
