/*
 * Loads a user's navigation settings, stored as JSON in shared preferences under a key that ends
 * with the user guid. Parsed models are cached in a companion map shared by the process-wide
 * singleton. The guid is read on the IO dispatcher. The preference read and JSON parse run on the
 * caller's dispatcher.
 */
package com.cytavel.mapcommon.util

import android.app.Application
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleNaviSettingsManager private constructor(context: Application) {

    private val appContext: Application = context

    companion object {

        private const val naviSettingKey = "driver_navi_setting"

        private var INSTANCE:VehicleNaviSettingsManager? = null

        /**
         * Only the Application passed on the first call is kept; later arguments are ignored.
         */
        fun getInstance(context: Application):VehicleNaviSettingsManager{
            if (INSTANCE == null) {
                synchronized(VehicleNaviSettingsManager::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VehicleNaviSettingsManager(context)
                    }
                }
            }

            return INSTANCE!!
        }

        private val naviSettingCache = HashMap<String, NaviSettingModel>(4)

        /**
         * Returns the cache map itself, not a copy, so changes to it affect later loads.
         */
        fun getSettingsCache() = naviSettingCache
    }

    fun getAppContext() = appContext


    suspend fun asyncLoadNaviSettings(forceFetch:Boolean = false):NaviSettingModel {
        // If reading the guid throws, "" is used as the guid.
        val userGuid = try {
            withContext(Dispatchers.IO) {
                DBAccessor.getInstance().getUserAccessor().getUserGuid()
            }
        } catch (e: Exception) {
            ""
        }
        synchronized(VehicleNaviSettingsManager::class.java) {
            // A forced fetch or an empty guid skips the cache and rereads preferences.
            if (!forceFetch && !TextUtils.isEmpty(userGuid)) {
                val cacheSetting = naviSettingCache[userGuid]
                if (cacheSetting != null) {
                    return cacheSetting
                }
            }

        }
        // An empty guid still reads a key, namely "driver_navi_setting_".
        val settingJsonData = SPHandle.getInstance(getAppContext()).getString("${naviSettingKey}_${userGuid}", "")
        val settingModel = if (!TextUtils.isEmpty(settingJsonData)) {
            JsonUtils.fromJson(settingJsonData, NaviSettingModel::class.java)
        } else {
            null
        }
        synchronized(VehicleNaviSettingsManager::class.java) {
            if (settingModel != null) {
                // Only successfully parsed models are cached, so a user with no stored setting
                // rereads preferences on every call.
                naviSettingCache[userGuid] = settingModel
            }
        }
        // A missing setting yields a new default NaviSettingModel that is never cached.
        return settingModel ?: NaviSettingModel()
    }

}
