/*
 * Decides whether a page should open in Flutter, based on a JSON config read from the config
 * center's "eBike" module. loadConfig reads that JSON, parseConfig turns it into a
 * MopedFlutterConfigBean, and the global switch, minimum version and per-page entries are copied
 * into private fields that isPageEnabled reads. The config is loaded once through init on first
 * access. isPageEnabled loads it again while the cached JSON is still empty.
 */
package com.cytavel.moped.platform.flutter

import android.content.Context
import android.text.TextUtils

import com.cytavel.ads.utils.AppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.moped.platform.flutter.bean.MopedFlutterConfigBean
import com.cytavel.moped.platform.flutter.bean.MopedSingleVersionConfig
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.VersionUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MopedFlutterConfigManager {

    private const val KEY_CONFIG = "KeyMopedFlutterConfig"

    /**
     * An empty value means nothing non-empty has been fetched yet, which makes isPageEnabled call
     * loadConfig again.
     */
    private var cachedConfigJson = ""

    //总开关
    private var enable = false

    //版本（大于这个版本中的页面才会走flutter）
    private var version = ""

    private val singleVersionConfigs = mutableListOf<MopedSingleVersionConfig>()

    //购买骑行卡成功监听
    var rideCardBuySuccessKey = "ride_card_buy_success"

    //小绿帽骑行记录页
    var rideHistoryKey = "moped_light_member_ride_history_key"

    //小绿帽骑行规则页
    var memberRuleKey = "moped_light_member_rule_key"

    //小绿帽会员状态
    var memberStatusKey = "moped_light_member_status_key"

    //小绿帽会员首页
    var memberHomeKey = "moped_light_member_home_key"

    //免费骑行卡使用页
    var freeChargeCardKey = "moped_free_charge_card_key"

    //免费骑行首页购买卡列表
    var freeRideMainBuyKey = "moped_free_ride_main_buy_key"

    //免费骑行中订单详情
    var freeRideOrderDetailKey = "moped_free_ride_order_detail_key"

    //违规车辆上报页
    var reportViolationKey = "moped_report_violation_key"

    //新手小课堂页
    var beginnerGuideKey = "moped_beginner_guide_key"

    //骑行订单列表页
    var subOrderListPage = "moped_sub_order_list_page"

    //押金页
    var depositPage = "moped_deposit_page"

    //景区免押押金页
    var scenicFreeDepositPage = "moped_scenic_free_deposit_page"

    //首页 小半页
    var subHomePageKey = "moped_sub_home_page_key"

    //首页 搜索结果页
    var searchResultKey = "moped_search_result_key"

    //新搜索列表页
    var newSearchListPage = "moped_new_search_list_page"

    //申请停车页
    var applyParkKey = "moped_apply_park_key"

    init {
        loadConfig()
    }

    /**
     * 加载云控配置json
     */
    fun loadConfig() {
        try {
            val json = ConfigCenterManager.Companion.getInstance().getModuleConfig("eBike")
                .getString(KEY_CONFIG, "")
            // The JSON is cached even when parsing fails. In that case parseConfig returns null,
            // so the previous enable, version and entries are kept.
            if (json != null) {
                cachedConfigJson = json
                val config = parseConfig(json)
                if (config != null) {
                    enable = config.enable
                    version = config.version
                    // Entries are replaced as a whole, so a page that disappears from the config
                    // stops matching.
                    singleVersionConfigs.clear()
                    if (config.data != null) {
                        singleVersionConfigs.addAll(config.data!!)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 是否需要走flutter页面
     */
    fun isPageEnabled(context: Context, pageKey: String): Boolean {
        if (TextUtils.isEmpty(pageKey))
            return false
        if (cachedConfigJson.isEmpty()) {
            loadConfig()
        }
        Logger.info("mockversion", "总开关：${enable}---版本：${version}")
        //总开关没开
        if (!enable)
            return false
        val versionName = AppUtils.getAppVersionName(context)
        val appVersionCode = VersionUtils.getVersionCode(context)
        //配置的版本超过本地版本
        if (TextUtils.isEmpty(version) || appVersionCode < version.replace(".", "").toInt())
            return false

        // Only entries whose name equals pageKey are checked. The first matching entry that is not
        // skipped for version decides the result, and with no such entry the result is false.
        singleVersionConfigs.forEach {
            Logger.info("mockversion", it.toString())
            if (it.name == pageKey) {
                //页面开关
                if (it.enable == false) {
                    return false
                }
                //当前App版本被单独关闭
                if (it.ext_off != null && it.ext_off?.contains(versionName) == true) {
                    return false
                }
                //单页面版本，未达到则看下一条配置
                if ((it.enableVer?.replace(".", "")?.toInt() ?: 0) > appVersionCode) {
                    return@forEach
                }

                // If abTest is true, the A/B tweak decides. If it is false, the page is enabled.
                // If it is null, the entry yields false.
                if (it.abTest != null) {
                    return if (it.abTest == true) {
                        isAbTestEnabled(it.abTestKey)
                    } else {
                        true
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * 是否命中ab实验
     */
    private fun isAbTestEnabled(key: String?): Boolean {
        // Any exception from the config center, or a null key, gives false, so the page falls back
        // to not using Flutter.
        return try {
            if (key != null) {
                ConfigCenterManager.Companion.getInstance().getAbTweaks()
                    .getCachedBooleanTweak(key, false).getValue()
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 解析json
     */
    private fun parseConfig(json: String): MopedFlutterConfigBean? {
        var jsonObject: JSONObject? = null
        // Text that is not valid JSON makes this return null, which loadConfig treats as leaving
        // its state untouched.
        try {
            jsonObject = JSONObject(json)
        } catch (e: Exception) {
        }
        if (jsonObject == null)
            return null

        var result = MopedFlutterConfigBean()
        if (jsonObject.has("enable")) {
            result.enable = jsonObject.optBoolean("enable")
        }
        if (jsonObject.has("version")) {
            result.version = jsonObject.optString("version")
        }
        // data is always set to a list, even if empty, so a config without "data" clears the
        // loaded entries and disables every page.
        result.data = ArrayList()
        if (jsonObject.has("data")) {
            var jsonArray: JSONArray? = null
            try {
                jsonArray = jsonObject.optJSONArray("data")
            } catch (e: Exception) {
            }
            if (jsonArray != null && jsonArray.length() != 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        // Each entry is read as a string and parsed again. An entry that fails at
                        // any step is dropped by the catch below, and the other entries are kept.
                        val singleJsonObject = JSONObject(jsonArray.getString(i))
                        val singleConfig = MopedSingleVersionConfig()
                        if (singleJsonObject.has("name")) {
                            singleConfig.name = singleJsonObject.optString("name")
                        }
                        if (singleJsonObject.has("enable")) {
                            singleConfig.enable = singleJsonObject.optBoolean("enable")
                        }
                        if (singleJsonObject.has("enableVer")) {
                            singleConfig.enableVer = singleJsonObject.optString("enableVer")
                        }
                        if (singleJsonObject.has("abTest")) {
                            singleConfig.abTest = singleJsonObject.optBoolean("abTest")
                        }
                        if (singleJsonObject.has("abTestKey")) {
                            singleConfig.abTestKey = singleJsonObject.optString("abTestKey")
                        }
                        // ext_off is always non-null after parsing. An "ext_off" that is present
                        // but not an array makes length() throw, so the catch drops that whole
                        // entry.
                        singleConfig.ext_off = mutableListOf()
                        if (singleJsonObject.has("ext_off")) {
                            val extOffJsonArray = singleJsonObject.optJSONArray("ext_off")
                            for (index in 0 until extOffJsonArray.length()) {
                                singleConfig.ext_off?.add(extOffJsonArray.getString(index))
                            }
                        }
                        result.data?.add(singleConfig)
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return result
    }
}
