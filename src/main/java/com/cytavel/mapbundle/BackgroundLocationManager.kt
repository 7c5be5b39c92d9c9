/*
 * Controls background location for a list of business tags. activateBusiness admits a tag only if
 * it is on the config whitelist, or on the built-in list when the config list is empty, while
 * addBusiness checks nothing. The first active tag enables background location, and
 * deactivateBusiness disables it once the list empties. The initializer runs once, on first
 * access: it loads the whitelist and observes the app's background flag to stop or restart
 * location under the BackgroundScene tag.
 */
package com.cytavel.mapbundle

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

/**
 * 后台定位扩展管理器
 */
object BackgroundLocationManager {
    private val businessWhitelist = arrayListOf("hitch_platform_driver", "homepage_scene", "ContextAware", "HeatMapActivity",
            "EcoOrderMapFragment", "VehicleUploadLocationService", "EcoOneKeyCallPoliceActivity")

    /**
     * Holds the tags that currently hold background location on. addActiveBusiness keeps this list
     * free of duplicates, and whether it is empty decides the enable, disable and stop calls.
     */
    private val activeBusinesses = arrayListOf<String>()

    private var appContext: Context? = null

    /**
     * Set to "0" when the background flag is true and to "1" when it is false; it starts at "0".
     */
    var sceneState = "0"


    private var configWhitelist : List<String> = ArrayList()

    private val coroutineSupport = CoroutineSupport()

    init {
        val configInfo = ConfigCenterManager.getInstance().getShareInfo("Platform").getString("background_location_whitelist", "") ?: ""
        if (configInfo.isNotEmpty()) {
            // The value is split on commas without trimming, so a config value "a, b" yields the
            // entry " b", and a tag must match an entry exactly.
            configWhitelist = configInfo.split(",")
            LocationConsumeTimeUtil.addEventItem("configInfo", configInfo)
        }
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.observeForever {
                    Logger.log("backGroundState -> $it")
                    // Location is stopped only if no business is active.
                    if (it) {
                        sceneState = "0"
                        if (activeBusinesses.isEmpty()) {
                            LocationManager.getInstance().stopLocation("BackgroundScene")
                        }
                    } else {
                        sceneState = "1"
                        LocationManager.getInstance().restartLocationTimer()
                        // Without a stored context, only the timer is restarted.
                        appContext?.let { LocationManager.getInstance().startLocation(it, "BackgroundScene") }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LocationConsumeTimeUtil.addEventItem("exception", e.toString())
            }
        }
    }

    /**
     *初始化
     *
     * @param context
     */
    fun setAppContext(context: Context?) {
        // Only the application context is kept, so the singleton holds no Activity. A null
        // argument leaves any earlier context in place.
        context?.let { appContext = it.applicationContext }
    }


    /**
     * 业务启用后台定位扩展
     *
     * @param business    业务方标记
     */
    fun activateBusiness(business: String) {
        LocationConsumeTimeUtil.addEventItem("activateBusinessWhiteList", business)
        // When the config whitelist has any entry, the built-in list is ignored entirely; with
        // config "a,b", for example, "homepage_scene" is rejected. The log suffix -0 or -1 records
        // which list admitted the tag.
        if (configWhitelist.isEmpty()) { // 未请求到配置文件
            if (!businessWhitelist.contains(business)) {
                return
            }
            addActiveBusiness(business)
            LocationConsumeTimeUtil.addEventItem("activateBusinessWhiteList", "$business-0")
        } else { // 已经请求到配置文件
            if (!configWhitelist.contains(business)) {
                return
            }
            addActiveBusiness(business)
            LocationConsumeTimeUtil.addEventItem("activateBusinessWhiteList", "$business-1")
        }
    }

    /**
     * 业务停用后台定位扩展
     *
     * @param business    业务方标记
     */
    fun deactivateBusiness(business: String) {
        LocationConsumeTimeUtil.addEventItem("deactivateBusinessWhiteList", business)
        if (!activeBusinesses.contains(business)) {
            return
        }

        // Only the deactivation that empties the list disables background location.
        activeBusinesses.remove(business)
        if (activeBusinesses.isEmpty()) {
            LocationManager.getInstance().disableBackgroundLocation()
        }
        LocationConsumeTimeUtil.addEventItem("deactivateBusinessWhiteList", "$business-0")
    }

    /**
     * 业务启用后台定位扩展
     *
     * @param business    业务方标记
     */
    fun addBusiness(business: String) {
        addActiveBusiness(business)
        LocationConsumeTimeUtil.addEventItem("addBusinessWhiteList", "$business-1")
    }

    /**
     * 业务移除后台定位扩展
     *
     * @param business    业务方标记
     */
    fun removeBusiness(business: String) {
        LocationConsumeTimeUtil.addEventItem("removeBusinessWhiteList", business)
        if (!activeBusinesses.contains(business)) {
            return
        }

        // Unlike deactivateBusiness, removing the last tag here does not call
        // disableBackgroundLocation.
        activeBusinesses.remove(business)
    }

    private fun addActiveBusiness(business: String) {
        // This check comes before the duplicate test, so enableBackgroundLocation runs only when a
        // tag goes into an empty list.
        if (activeBusinesses.isEmpty()) {
            LocationManager.getInstance().enableBackgroundLocation()
        }

        if (activeBusinesses.contains(business)) {
            return
        }

        activeBusinesses.add(business)
    }
}
