/*
 * Sets up two libraries when the portal starts. First it installs a Lego engine Initializer whose
 * callbacks do the following: look up controllers through HelloRouter, read switches from the
 * config center's "Platform" module, build common request parameters from the user database and
 * location, open URLs with WebStarter, forward logs to HiLogger and send tracking events to HiUBT.
 * Then it hands the permission library its debug flag, delay-alert switch and tracker. initPortal
 * runs the Lego setup before the permission setup, though either function can be called on its
 * own. Both treat every environment except exactly "pro" as debug.
 */
@file:JvmName("PortalInitKt")

package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.engine.Initializer
import com.cytavel.library.lego.setLegoInitializer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.yanzhenjie.platform.PermissionConfig
import com.yanzhenjie.platform.PermissionTracker
import com.yanzhenjie.platform.PlatformPermissionConfig

/**
 * The portal's start-up configuration: the Lego engine's initializer and the permission config.
 */
fun initPortal() {
    initLegoConfig()
    initPermissionConfig()
}

/**
 * Registers one anonymous Initializer with setLegoInitializer; the engine calls back into these
 * overrides afterwards.
 */
fun initLegoConfig() {
    setLegoInitializer(object : Initializer {
        override fun <T : Any> getController(
            controllerClazz: Class<T>?,
            controllerId: String?
        ): T? {
            // A controller is resolved only when the class is present and the id is non-empty;
            // otherwise the result is null. For example, a valid class with id "" yields null, and
            // there is no lookup by class alone.
            if (controllerClazz != null) {
                if (!controllerId.isNullOrEmpty()) {
                    return HelloRouter.getService(controllerClazz, controllerId)
                }
            }
            return null
        }

        // Switches read by the Lego engine; unknown keys yield null.
        override fun getConfig(key: String): Any? {
            // Each call queries ConfigCenterManager again; nothing is cached here. Results have
            // mixed types: some keys return Strings defaulting to "", others return Booleans.
            // Three keys (lego_opt_dsl_card, lego_temp_spot_light, lego_opt_dsl_data_source) are
            // fixed at true and never consult the config center. lego_opt_stagger is the only
            // remote switch defaulting to false.
            return when (key) {
                "exposeDynamicWhenDataReadyV2" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("exposeDynamicWhenDataReadyV2", "")
                "repeat_crash_duration" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("repeat_crash_duration", "")
                "LEGO_OPT_BANNER_CARD" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("LEGO_OPT_BANNER_CARD", true)
                "lego_opt_dsl_card" -> true
                "lego_temp_spot_light" -> true
                "lego_ab_insert_opt_string" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_ab_insert_opt_string", "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION")
                "Lego_module_continuous_error_limit_android" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("Lego_module_continuous_error_limit_android", "")
                "ENABLE_PRE_NUM_LOAD_MORE" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("ENABLE_PRE_NUM_LOAD_MORE", true)
                "lego_opt_stagger_v2" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_stagger_v2", true)
                "lego_opt_dsl_data_source" -> true
                "lego_opt_valid_expose" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_valid_expose", true)
                "lego_opt_stagger" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_stagger", false)
                else -> null
            }
        }

        // Builds a fresh map on every call. Latitude and longitude go in as Strings. The "origin"
        // codes come from LocationManager, while cityCode and adCode come from the local-city
        // service.
        override fun getCommonParams(context: Context?): MutableMap<String, Any> {
            return HashMap<String, Any>().apply {
                this["uid"] = DBAccessor.getInstance().getUserDBAccessor().getUserId()
                this["lat"] = LocationManager.getInstance().latLng.latitude.toString()
                this["lng"] = LocationManager.getInstance().latLng.longitude.toString()
                this["originCityCode"] = LocationManager.getInstance().cityCode4
                this["originAdCode"] = LocationManager.getInstance().adCode2

                // The nullable context is passed straight to the service. If the service isn't
                // registered or returns no info, both codes fall back to "".
                val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                this["cityCode"] = localCityInfo?.cityCode ?: ""
                this["adCode"] = localCityInfo?.adCode ?: ""
            }
        }

        // Returns quietly when there is no context, or when the URL is null or empty; only then is
        // a WebStarter page launched.
        override fun openUrl(context: Context?, url: String?, sourceBid: String?) {
            if (context == null) {
                return
            }
            if (url.isNullOrEmpty()) {
                return
            }
            WebStarter.create(context).setUrl(url).start()
        }

        override fun logDebug(tag: String, msg: String?) {
            HiLogger.debug(tag, msg)
        }

        override fun logError(tag: String, msg: String?) {
            HiLogger.error(tag, msg)
        }

        override fun logInfo(tag: String, msg: String?) {
            HiLogger.info(tag, msg)
        }

        // The same "pro" comparison appears in initPermissionConfig, so Lego and permission debug
        // modes always agree.
        override fun isDebug(): Boolean {
            return EnvironmentManger.getInstance().getEnvironment() != "pro"
        }

        // Business info is merged only when non-null; the exposure event is tracked in either
        // case.
        override fun exposeModuleParams(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>?) {
            val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
            if (businessInfo != null) {
                exposeEvent.putAllBusinessInfo(businessInfo)
            }
            HiUBT.getInstance().track(exposeEvent)
        }

        // Same pattern as exposeModuleParams, but builds a CustomUbtEvent from the event id and
        // category.
        override fun customPagePoint(eventID: String, categoryId: String, businessInfo: HashMap<String, String>?) {
            val customPoint = CustomUbtEvent(eventID, categoryId).apply {
                if (businessInfo != null) {
                    this.putAllBusinessInfo(businessInfo)
                }
            }
            HiUBT.getInstance().track(customPoint)

        }

        // BasePointUbtEvent takes extra info through addBusinessInfo; the permission tracker below
        // sends the same event type.
        override fun customBasePagePoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?) {
            val basePagePoint = BasePointUbtEvent(pointId, categoryId).apply {
                if (businessInfo != null) {
                    this.addBusinessInfo(businessInfo)
                }
            }
            HiUBT.getInstance().track(basePagePoint)
        }

        override fun clickModulePoint(
            categoryId: String,
            pageId: String,
            buttonName: String,
            businessInfo: HashMap<String, String>?
        ) {
            // Like the other tracking callbacks, a missing businessInfo still produces a tracked
            // click event without extra fields.
            val clickEvent = ClickButtonEvent(categoryId, pageId, buttonName)
            if (businessInfo != null) {
                clickEvent.putAllBusinessInfo(businessInfo)
            }
            HiUBT.getInstance().track(clickEvent)
        }

    })
}

/**
 * Builds a PermissionConfig and hands it to PlatformPermissionConfig.init in a single call.
 */
fun initPermissionConfig() {
    PlatformPermissionConfig.init(
        PermissionConfig().apply {
            this.debug = EnvironmentManger.getInstance().getEnvironment() != "pro"
            // The trailing ?: false keeps the flag non-null if the config center returns null.
            this.closeDelayAlertMsg =
                ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("platform_close_delay_alert_msg", false) ?: false

            // Permission points are reported through HiUBT as BasePointUbtEvent, matching
            // customBasePagePoint.
            this.tracker = object : PermissionTracker() {
                override fun onTrackPoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>) {
                    // Chains addBusinessInfo directly into track, which relies on that call
                    // returning the event itself.
                    HiUBT.getInstance().track(BasePointUbtEvent(pointId, categoryId).addBusinessInfo(businessInfo))
                }
            }
        }
    )
}
