/*
 * Loads a user's navigation settings, keyed by the user id from the database, from a shared
 * in-memory map or else from a JSON string in shared preferences. Map access and instance creation
 * both lock on the class object.
 */
package com.cytavel.map.navigator.drive

import android.app.Application
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehiclemap.business.setting.model.NaviSetting
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HLCarNaviSettingManager private constructor(val application: Application) {

    suspend fun asyncLoadNaviSettings(forceRefresh: Boolean = false): NaviSetting {
        var userGuid = ""
        try {
            userGuid = withContext(Dispatchers.IO) {
                DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; any other failure leaves the
            // id empty.
            throw e
        } catch (e: Exception) {
            // Fall back to the empty user guid
        }

        synchronized(HLCarNaviSettingManager::class.java) {
            // An empty id or forceRefresh skips the map and rereads preferences.
            if (!forceRefresh && !TextUtils.isEmpty(userGuid) && settingCache.containsKey(userGuid)) {
                val cachedModel = settingCache[userGuid]
                if (cachedModel != null) {
                    return cachedModel
                }
            }
        }

        // Read and parsed outside the lock, so two concurrent callers may both parse, and the
        // later one's object stays in the map.
        val naviJson = SPHandle.getInstance(application).getString("driver_navi_setting_$userGuid", "")
        var navigationSettingModel: NaviSetting? = null

        if (!TextUtils.isEmpty(naviJson)) {
            navigationSettingModel = JsonUtils.fromJson(naviJson, NaviSetting::class.java)
        }

        synchronized(HLCarNaviSettingManager::class.java) {
            if (navigationSettingModel != null) {
                settingCache[userGuid] = navigationSettingModel
            }
        }

        // When nothing was parsed, a fresh default is returned but not stored, so the next call
        // reads preferences again.
        return navigationSettingModel ?: NaviSetting()
    }

    companion object {
        private const val naviSettingPrefix = "driver_navi_setting"
        private var instance: HLCarNaviSettingManager? = null

        fun getInstance(context: Application): HLCarNaviSettingManager {
            if (instance == null) {
                synchronized(HLCarNaviSettingManager::class.java) {
                    if (instance == null) {
                        // The first Application passed is kept; later arguments are ignored.
                        instance = HLCarNaviSettingManager(context)
                    }
                }
            }
            return instance!!
        }

        val settingCache = HashMap<String, NaviSetting>(4)
    }
}
