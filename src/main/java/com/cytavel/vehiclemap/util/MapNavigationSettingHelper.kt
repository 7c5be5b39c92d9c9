/*
 * Stores driver navigation settings as one JSON string in SPHandle preferences. The key carries
 * the current user's id, so each user keeps separate settings. saveSettings writes the raw text,
 * getSettingsJson reads it back, and getSettings parses it into a map.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

object MapNavigationSettingHelper {
    private const val driverNaviSettingKey = "driver_navi_setting"

    private fun getDriverNaviSettingKey(): String {
        return buildUserSettingKey(driverNaviSettingKey)
    }

    // 按当前用户区分的设置 key
    private fun buildUserSettingKey(setting: String): String {
        // For example, user id 42 gives driver_navi_setting_42. The id is fetched on every call,
        // so a user switch changes the key at once.
        return setting + "_" + DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
    }

    fun getSettings(context: Context): Map<*, *>? {
        val settingsJson = getSettingsJson(context)
        // An empty string, which is also the default when nothing was saved, returns null instead
        // of being parsed.
        if (settingsJson.isNotEmpty()) {
            return JsonUtils.fromJson(settingsJson, Map::class.java)
        }
        return null
    }

    fun saveSettings(context: Context, settings: String) {
        SPHandle.getInstance(context).putString(getDriverNaviSettingKey(), settings)
    }

    fun getSettingsJson(context: Context): String {
        return SPHandle.getInstance(context).getString(getDriverNaviSettingKey(), "")
    }
}
