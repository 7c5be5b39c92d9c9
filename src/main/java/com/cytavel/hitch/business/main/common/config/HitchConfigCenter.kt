/*
 * Reads hitch feature switches and tunable values from the config center and always returns a
 * usable value when a lookup fails. Strings, numbers and the offline URL list come from the module
 * config fetched under moduleName. Most boolean switches come from the grey tweaks; the two
 * pax-match switches read the cached AB tweaks instead. Each accessor queries the config center
 * again on every call, since nothing is held in fields here, and no call order is required.
 */
package com.cytavel.hitch.business.main.common.config

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hitch.business.main.common.model.entity.HitchOfflineConfig
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault

object HitchConfigCenter {

    /**
     * Only keys read through moduleConfig are scoped to this module name; keys passed to
     * getBooleanConfig go to the grey tweaks instead.
     */
    private const val moduleName = "hitch"
    private const val prePayTimeKey = "pre_pay_time"
    private const val consumerHotlineKey = "hitch_consumer_hotline"
    private const val secureHotlineKey = "hitch_secure_hotline"
    private const val hotSpotAdsorptionDistanceKey = "hitch_hot_spot_adsorption_distance"
    private const val publishPageRedpackageTimeoutKey = "hitch_publish_page_redpackage_timeout"
    private const val flutterPaxMatchKey = "flutter_pax_match"
    private const val nativePaxMatchKey = "native_pax_match"

    /**
     * Read through getBooleanConfig, so this is a grey tweak and not a module config entry.
     */
    private const val offlineModeKey = "hitch_offline_mode"

    /**
     * 5.61.0 加载页链接
     */
    private const val driverLifeLoadingUrlKey = "hitch_driver_life_loading_url_5_61_0"

    /**
     * 5.62.0 是否开启积木新容器
     */
    private const val newContainerKey = "hitch_new_container_5_62_0"

    /**
     * 是否开启离线配置H5请求缓存
     */
    private const val offlineH5RequestCacheKey = "hitch_offline_h5_request_cache"

    /**
     * 离线配置H5请求缓存时间
     */
    private const val offlineH5RequestCacheDurationKey =
        "hitch_offline_h5_request_cache_duration"

    /**
     * 是否开启物流地址sdk降级
     */
    private const val expressAddressDegradeKey = "express_address_degrade"

    /**
     * 离线资源配置
     */
    private const val offlineConfigKey = "offline_config"

    /**
     * 轨迹保活提前时间
     */
    private const val trajectoryKeepaliveEarlyTimeKey = "hitch_trajectory_keepalive_early_time"

    /**
     * 离线积木是否接入test2
     */
    private const val offlineHybridOpenTestKey = "offline_hybrid_open_test"

    /**
     * 乘客订单详情NPS灰度总开关、地图高度开关、新反馈UI开关
     */
    private const val paxOrderDetailNpsGreyKey = "hitch_pax_order_detail_nps_grey"
    private const val paxOrderDetailMapHeightKey = "hitch_pax_order_detail_map_height"
    private const val paxOrderDetailNewFeedbackUiKey = "hitch_pax_order_detail_new_feedback_ui"

    /**
     * A custom getter, so it is evaluated on every access. Any exception from the config center
     * becomes null, which lets each accessor fall back to its default through ?:.
     */
    private val moduleConfig
        get() = try {
            ConfigCenterManager.Companion.instance().getModuleConfig(moduleName)
        } catch (e: Exception) {
            null
        }

    /**
     * Same pattern as moduleConfig, applied to the AB tweaks; the value is null whenever the
     * lookup throws.
     */
    private val abTweaks
        get() = try {
            ConfigCenterManager.Companion.instance().getAbTweaks()
        } catch (e: Exception) {
            null
        }

    /**
     * Looks the key up in the grey-release tweaks rather than in the hitch module config.
     */
    fun getBooleanConfig(key: String, defaultBoolean: Boolean = false): Boolean =
        try {
            // An exception anywhere along this chain yields false.
            ConfigCenterManager.Companion.instance().getGreyTweaks().getBooleanTweak(key, defaultBoolean).getValue()
        } catch (e: Exception) {
            false
        }

    /**
     * 获取预支时间配置
     */
    fun getPrePayTime(): String {
        // The default appears twice: getString returns it when the key is absent, and ?: returns
        // it when moduleConfig is null. The value stays a string, so callers do their own parsing.
        return moduleConfig?.getString(prePayTimeKey, "15")?: "15"
    }

    /**
     * 消费者客服电话
     */
    fun getConsumerHotline(): String {
        // Logs whatever the config returned, which may be null, before the ?: fallback is applied.
        val hotline = moduleConfig?.getString(consumerHotlineKey, "02155550101")
        Logger.debug("HitchConfigCenter", " --- $hotline")
        return hotline?: "02155550101"
    }

    /**
     * 安全中心电话
     */
    fun getSecureHotline(): String {
        val hotline = moduleConfig?.getString(secureHotlineKey, "02155550102")
        Logger.debug("HitchConfigCenter", " --- $hotline")
        return hotline?: "02155550102"
    }

    /**
     * 热点吸附距离配置
     */
    fun getHotSpotAdsorptionDistance(): Int {
        val distAd = moduleConfig?.getString(hotSpotAdsorptionDistanceKey, "30")
        Logger.debug("HitchConfigCenter", " --- $distAd")
        // A null config gives "30"; the string is then parsed with toIntOrDefault, which is given
        // 30 as its fallback.
        return (distAd?: "30").toIntOrDefault(30)
    }

    /**
     * 发布页红包超时时间配置
     */
    fun getPublishPageRedpackageTimeout(): Long {
        val timeouts = moduleConfig?.getString(publishPageRedpackageTimeoutKey, "500")
        Logger.debug("HitchConfigCenter", " --- $timeouts")
        // Same two-stage fallback as the distance, producing a Long with 500L passed as the parse
        // fallback.
        return (timeouts?: "500").toLongOrDefault(500L)
    }

    /**
     * 乘客匹配是否使用flutter
     */
    fun isFlutterPaxMatch(): Boolean {
        // A null abTweaks, a null tweak or a null value anywhere in the chain all give false.
        return abTweaks?.getCachedBooleanTweak(flutterPaxMatchKey, false)?.getValue()?: false
    }

    /**
     * 乘客匹配是否使用native
     */
    fun isNativePaxMatch(): Boolean {
        return abTweaks?.getCachedBooleanTweak(nativePaxMatchKey, false)?.getValue()?: false
    }


    /**
     * 离线积木是否接入test2
     */
    fun isOfflineHybridOpenTest(): Boolean {
        return ConfigCenterManager.Companion.instance().getGreyTweaks().getBooleanTweak(offlineHybridOpenTestKey, false).getValue()
    }

    /**
     * 离线缓存是否就绪（离线模式开关）
     */
    fun isOfflineCacheReady(): Boolean {
        // Returns the offline-mode grey switch; nothing here inspects a cache.
        return getBooleanConfig(offlineModeKey)
    }

    /**
     * 5.61.0 加载页链接
     */
    fun getDriverLifeLoadingUrl(): String {
        // Returns an empty string both when the key is unset and when the module config is
        // unavailable.
        return moduleConfig?.getString(driverLifeLoadingUrlKey, "")?: ""
    }

    /**
     * 积木5.62.0 新容器
     */
    fun isNewContainer(): Boolean {
        return getBooleanConfig(newContainerKey)
    }

    /**
     * 是否开启积木离线配置H5请求缓存
     */
    fun isOfflineH5RequestCache(): Boolean {
        return getBooleanConfig(offlineH5RequestCacheKey)
    }

    /**
     * 积木离线配置H5请求缓存时间
     */
    fun getOfflineH5RequestCacheDuration(): Number {
        // The result is a Number, so the caller chooses toInt or toLong. The value is 60 if the
        // key or the config is missing.
        return moduleConfig?.getNumber(offlineH5RequestCacheDurationKey, 60)?: 60
    }

    /**
     * 积木是否开启物流地址sdk降级
     */
    fun isExpressAddressDegrade(): Boolean {
        return getBooleanConfig(expressAddressDegradeKey)
    }


    /**
     * 积木离线资源配置
     */
    fun getOfflineUrls(): List<String> {
        // If the module config is unavailable, an empty list is returned at once. An absent key
        // yields "" and is still handed to the JSON parser.
        val offineConfig = moduleConfig?.getString(offlineConfigKey, "")?:return emptyList()
        return try {
            // Deserialises into HitchOfflineConfig and returns its offline_url list. Any exception
            // during parsing is logged and produces an empty list.
            JsonUtils.fromJson(offineConfig, HitchOfflineConfig::class.java).offline_url
        } catch (e: Exception) {
            Logger.e("MyWebViewClient", "domain data error")
            emptyList()
        }
    }

    /**
     * 轨迹保活提前时间
     */
    fun getTrajectoryKeepaliveEarlyTime(): Number {
        // Same fallback pattern as the H5 cache duration: 60 when the key or the config is
        // missing.
        return moduleConfig?.getNumber(trajectoryKeepaliveEarlyTimeKey, 60)?: 60
    }

    /**
     * 乘客订单详情是否走NPS灰度
     */
    fun isNpsGrey(): Boolean {
        // This switch and the next two are independent grey tweaks for the passenger order detail
        // page, and each defaults to false.
        return getBooleanConfig(paxOrderDetailNpsGreyKey)
    }

    /**
     * 乘客订单详情地图高度开关
     */
    fun isMapHeightSwitchOn(): Boolean {
        return getBooleanConfig(paxOrderDetailMapHeightKey)
    }

    /**
     * 乘客订单详情新反馈UI开关
     */
    fun isNewFeedbackUiOn(): Boolean {
        return getBooleanConfig(paxOrderDetailNewFeedbackUiKey)
    }


}
