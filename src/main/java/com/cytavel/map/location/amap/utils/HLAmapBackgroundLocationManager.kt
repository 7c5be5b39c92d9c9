/*
 * Keeps the set of active business scenes allowed to hold background location. It tells
 * HLAmapLocationManager to enable background location when that set goes from empty to non-empty,
 * and to disable it when deactivation empties it again. Allowed names come from a comma-separated
 * config-center value read once in init; when that value is empty, the built-in list is used
 * instead. init also observes app background state. Going to background stops location for
 * "BackgroundScene" unless a scene is active. Returning to foreground restarts the timer and
 * starts location only if register has already stored a context.
 */
package com.cytavel.map.location.amap.utils

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

/**
 * 后台定位管理器，
 * 维护后台定位白名单：
 * 1、后台定位统一由统一的服务进行管理，定位启停
 * 2、后台定位的业务场景统一维护，配置化维护
 */
@SuppressLint("StaticFieldLeak")
object HLAmapBackgroundLocationManager {

    const val TAG = "BackgroundLocationMgr"
    /**
     * The application context stored by register; it stays null until register gets a non-null
     * context.
     */
    internal var context: Context? = null

    // 默认后台定位白名单，配置中心未下发时使用
    private val originBackgroundWhiteList =
        arrayListOf(
            "hitch_platform_driver",
            "homepage_scene",
            "ContextAware",
            "HeatMapActivity",
            "EcoOrderMapFragment",
            "VehicleUploadLocationService",
            "EcoOneKeyCallPoliceActivity"
        )
    /**
     * Left empty when the config value is empty, which makes activateBusinessWhiteList fall back
     * to originBackgroundWhiteList.
     */
    private var backgroundWhiteList: List<String> = ArrayList()
    internal val activedBackgroundWhiteList = arrayListOf<String>()

    private val coroutine = CoroutineSupport()

    /**
     * 后台状态
     * 0 后台，1 前台
     */
    var backgroundType = "0"

    init {
        val backgroundWhiteListStr =
            (
                ConfigCenterManager.Companion
                    .getInstance()
                    .getModuleConfig("Platform")
                    .getString("background_location_whitelist", "") ?: ""
            )
        if (backgroundWhiteListStr.isNotEmpty()) {
            // Names are not trimmed, so the config value "a, b" yields " b", which does not match
            // the scene "b".
            backgroundWhiteList = backgroundWhiteListStr.split(",")
        }
        coroutine.launch {
            try {
                val appState = AppState.getInstance()
                // The observer is registered forever. A value of true means the app went to
                // background, and false means it came to foreground.
                appState.backGroundState.observeForever {
                    Logger.info("backGroundState -> $it")
                    if (it) {
                        backgroundType = "0"
                        if (activedBackgroundWhiteList.isEmpty()) {
                            HLAmapLocationManager.stopLocation("BackgroundScene")
                        }
                    } else {
                        backgroundType = "1"
                        HLAmapLocationManager.reStartLocationTimer()
                        context?.let {
                            HLAmapLocationManager.startLocation(
                                it,
                                "BackgroundScene"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addBusinessScene(business: String) {
        // Enabling happens only on the empty-to-non-empty transition; adding a scene that is
        // already listed changes nothing.
        if (activedBackgroundWhiteList.isEmpty()) {
            HLAmapLocationManager.enableBackgroundLocation()
        }
        if (!activedBackgroundWhiteList.contains(business)) {
            activedBackgroundWhiteList.add(business)
        }
    }

    /**
     * 激活当前的后台业务场景
     * 配置白名单的业务场景才会激活
     * 白名单可配置
     */
    fun activateBusinessWhiteList(business: String) {
        // A non-empty config list replaces the default list rather than extending it.
        if (backgroundWhiteList.isEmpty()) {
            if (originBackgroundWhiteList.contains(business)) {
                addBusinessScene(business)
            }
        } else {
            if (backgroundWhiteList.contains(business)) {
                addBusinessScene(business)
            }
        }
    }

    /**
     * Adds the scene without any whitelist check.
     */
    fun addBusinessWhiteList(business: String) {
        addBusinessScene(business)
    }

    /**
     * 存在业务场景则开启后台定位，移除所有业务场景则关闭后台定位
     */
    fun deactivateBusinessWhiteList(business: String) {
        if (activedBackgroundWhiteList.contains(business)) {
            activedBackgroundWhiteList.remove(business)
            // Background location is disabled only when the last active scene is removed.
            if (activedBackgroundWhiteList.isEmpty()) {
                HLAmapLocationManager.disableBackgroundLocation()
            }
        }
    }

    fun register(ctx: Context?) {
        if (ctx != null) {
            this.context = ctx.applicationContext
        }
    }

    /**
     * Unlike deactivateBusinessWhiteList, this never calls disableBackgroundLocation, even when it
     * removes the last scene.
     */
    fun removeBusinessWhiteList(business: String) {
        if (activedBackgroundWhiteList.contains(business)) {
            activedBackgroundWhiteList.remove(business)
        }
    }
}
