/*
 * Stores and reads small pieces of home page state as key/value pairs in two stores: the
 * HOME_CONFIG SharedPreferences file, read directly, and an SPHandle obtained with homePageSpName.
 * Most functions take a nullable Context and, when it is null, return a fixed fallback such as
 * false, null, 0 or -1 without touching storage. Clicked corner marks and spotlight tags are each
 * kept as one space-separated string that grows by appending and is checked with substring
 * containment. Once-a-day pop-ups store a millisecond timestamp and compare it with today, and the
 * closed-remind state stores a single value prefixed with the current user's guid.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.homepage.model.ScanSkinEntity
import java.util.Date

/**
 * 首页配置
 */
const val homeConfigName = "HOME_CONFIG"

/**
 * These five scanSkin keys are read from the HOME_CONFIG file by getScanSkinEntity, not through
 * the home page handle.
 */
const val scanSkinInputUrlKey = "scanSkinInputUrl"
const val scanSkinLightOffUrlKey = "scanSkinLightOffUrl"
const val scanSkinLightOnUrlKey = "scanSkinLightOnUrl"
const val scanSkinImgKey = "scanSkinImg"
const val scanSkinGuideImgKey = "scanSkinGuideImg"
const val homePageTabConfigKey = "homePageTabConfig"
const val homePageSpName = "home_page_sp"

const val marketingCanLoadKey = "marketing_can_load"

/**
 * 已点击的营销端角标内容
 */
const val clickedCornerMarkKey = "clicked_corner_mark"

/**
 * 点击营销端角标的时间
 */
const val clickedCornerMarkDateKey = "clicked_corner_mark_date"

/**
 * 已点击关闭提醒的模块
 */
const val closedRemindModuleKey = "closed_remind_module"

/**
 * 禁用缓存的模块
 */
const val ignoreCacheModulesKey = "ignore_cache_modules"

/**
 * 运营弹窗是否弹出
 */
const val showSpotLightKey = "show_spot_light"

/**
 * 运营弹窗是否弹出的openUrl路由
 */
const val showSpotLightOpenUrlKey = "show_spot_light_open_url"

/**
 * 首次安装
 */
const val firstInstallKey = "first_install"

/**
 * 第一次登录
 */
const val firstSignInKey = "first_sign_in"

/**
 * 乘车码灰度开关
 */
const val transitCodeGrayKey = "transit_code_gray"

/**
 * 配置弹窗弹出的时间
 */
const val popFromConfigDateKey = "pop_from_config_date"

/**
 * Holds the timestamp written by setPopFromCrossSpot; being separate from popFromConfigDateKey,
 * the two once-a-day checks do not affect each other.
 */
const val popFromCrossSpotKey = "pop_from_cross_spot"

/**
 * Every home page getter and setter below calls this again instead of holding a handle, always
 * with the name homePageSpName.
 */
fun getHomePageSpHandle(context: Context): SPHandle = SPHandle.getInstance(context, homePageSpName)

/**
 * 获取扫码页面皮肤配置
 */
fun getScanSkinEntity(context: Context?): ScanSkinEntity? {
    // Returns null both for a null context and when the prefs cannot be obtained; a missing key
    // gives an empty string for that field.
    if (context == null) return null
    val prefs = getHomeConfigPrefs(context) ?: return null
    val entity = ScanSkinEntity()
    entity.setScanSkinInputUrl(prefs.getString(scanSkinInputUrlKey, ""))
    entity.setScanSkinLightOffUrl(prefs.getString(scanSkinLightOffUrlKey, ""))
    entity.setScanSkinLightOnUrl(prefs.getString(scanSkinLightOnUrlKey, ""))
    entity.setScanSkinImg(prefs.getString(scanSkinImgKey, ""))
    entity.setScanSkinGuideImg(prefs.getString(scanSkinGuideImgKey, ""))
    return entity
}

fun getHomeConfigPrefs(context: Context?): SharedPreferences? {
    return getPrefs(context, homeConfigName)
}

fun getPrefs(context: Context?, fileName: String): SharedPreferences? {
    // Returns null only when the context is null.
    return context?.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

/**
 * 读取int值，读取失败时返回默认值
 */
fun getPrefsInt(preferences: SharedPreferences?, key: String, defaultValue: Int): Int {
    var value = defaultValue
    if (preferences != null) {
        try {
            // If the key holds a value of another type, getInt throws ClassCastException; it is
            // swallowed and defaultValue is returned.
            value = preferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            // 读取失败时使用默认值
        }
    }
    return value
}

/**
 * 读取字符串，读取失败或为空时返回默认值
 */
fun getPrefsString(preferences: SharedPreferences?, key: String, defaultValue: String): String {
    var value = defaultValue
    if (preferences != null) {
        try {
            val string = preferences.getString(key, defaultValue)
            // A null result keeps defaultValue, so this function never returns null.
            if (string != null) {
                value = string
            }
        } catch (e: Exception) {
            // 读取失败时使用默认值
        }
    }
    return value
}

/**
 * 首页位置弹窗
 */
const val locationDialogKey = "KEY_LOCATION_DIALOG"
fun isLocationDialogShown(context: Context?): Boolean {
    if (context == null) return false
    // Any Throwable from the handle reads as false, the same answer as "not shown yet".
    return try {
        getHomePageSpHandle(context).getBoolean(locationDialogKey, false)
    } catch (e: Throwable) {
        return false
    }
}
fun setLocationDialog(context: Context?, haveShown: Boolean) {
    if (context == null) return
    try {
        getHomePageSpHandle(context).putBoolean(locationDialogKey, haveShown)
    } catch (e: Throwable){
        return
    }
}

/**
 * 优化lottie动画渲染模式
 */
const val optLottieRenderModeKey = "opt_lottie_render_mode_v2"
fun setOptLottieRenderMode(context: Context?, enable: Boolean) {
    if (context == null) return
    try {
        getHomePageSpHandle(context).putBoolean(optLottieRenderModeKey, enable)
    } catch (e: Throwable){
        return
    }
}
fun isOptLottieRenderMode(context: Context?): Boolean {
    if (context == null) return false
    // Unlike setOptLottieRenderMode, this read is not wrapped in try, so an exception from the
    // handle reaches the caller.
    return getHomePageSpHandle(context).getBoolean(optLottieRenderModeKey, false)
}

/**
 * 设置经纬度
 */
const val locationLatKey = "KEY_LOCATION_lat"
const val locationLngKey = "KEY_LOCATION_lng"
fun setLocationLat(context: Context?, lat: String?) {
    // Null or empty input is ignored rather than clearing the key, so the last non-empty
    // coordinate stays stored.
    if (context == null || lat.isNullOrEmpty()) return
    getHomePageSpHandle(context).putString(locationLatKey, lat)
}
fun setLocationLng(context: Context?, lng: String?) {
    if (context == null || lng.isNullOrEmpty()) return
    getHomePageSpHandle(context).putString(locationLngKey, lng)
}
/**
 * Returns null for a null context and the default "" when nothing was stored, so callers must
 * handle both.
 */
fun getLocationLat(context: Context?) = if (context == null) null else getHomePageSpHandle(
        context).getString(locationLatKey, "")
fun getLocationLng(context: Context?) = if (context == null) null else getHomePageSpHandle(
        context).getString(locationLngKey, "")

/**
 * 记录城市和区域code
 */
const val locationCityCodeKey = "KEY_LOCATION_CITYCODE"
const val locationAdCodeKey = "KEY_LOCATION_ADCODE"

/**
 * 上一次应用启动时间
 */
const val lastLaunchTimeKey = "KEY_LAST_LAUNCH_TIME"
fun setLastLaunchTime(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putLong(lastLaunchTimeKey, System.currentTimeMillis())
}
fun getLastLaunchTime(context: Context?): Long {
    // The elvis return leaves the function with 0 before any handle is created.
    return getHomePageSpHandle(context ?: return 0L).getLong(lastLaunchTimeKey, 0L)
}

/**
 * 上一次消息设置提醒的时间
 */
const val lastMsgSettingAlertTimeKey = "lastMsgSettingAlertTime"
fun setLastMsgSettingAlertTime(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putLong(lastMsgSettingAlertTimeKey, System.currentTimeMillis())
}
/**
 * The -1 default separates "never recorded" from a real timestamp; a null context also gives -1.
 */
fun getLastMsgSettingAlertTime(context: Context?): Long = if (context == null) -1L else getHomePageSpHandle(
        context).getLong(lastMsgSettingAlertTimeKey, -1L)

/**
 * 已点击角标内容保留的条数上限
 */
const val titleWordLimit = 20
/**
 * Generic access to any key in the home page store; putHomePageString skips null or empty values,
 * so it cannot clear a key.
 */
fun getHomePageString(context: Context?, key: String): String? {
    if (context == null) return null
    return getHomePageSpHandle(context).getString(key, "")
}
fun putHomePageString(context: Context?, key: String, value: String?) {
    if (context == null || value.isNullOrEmpty()) return
    getHomePageSpHandle(context).putString(key, value)
}

/**
 * 禁用缓存的模块
 */
fun setIgnoreCacheModules(context: Context?, modules: String?) {
    if (context == null || modules.isNullOrEmpty()) return
    getHomePageSpHandle(context).putString(ignoreCacheModulesKey, modules)
}
fun clearIgnoreCacheModules(context: Context?) {
    if (context == null) return
    try {
        getHomePageSpHandle(context).remove(ignoreCacheModulesKey)
    } catch (e: Throwable){
        return
    }
}
fun getIgnoreCacheModules(context: Context?): String? {
    if (context == null) return null
    return getHomePageSpHandle(context).getString(ignoreCacheModulesKey, "")
}

/**
 * 营销角标逻辑
 */
fun hasClickedCornerMark(context: Context?, info: String?): Boolean {
    if (info == null) return false
    if (context == null) return false
    val oldClickedCornerMark = getHomePageSpHandle(context).getString(clickedCornerMarkKey, "")
    // Matching is substring containment on the joined list, so info "ab" counts as clicked when
    // "xabc" is stored.
    return oldClickedCornerMark != null && oldClickedCornerMark.contains(info) == true
}

/**
 * 去掉首尾空白后以空格分割，条数达到上限时去掉第一条
 */
private fun trimAndDropFirstWord(oldClickedCornerMark: String?): String? {
    // Null, empty or blank input becomes "", which appendClickedCornerMark treats as an empty
    // list.
    if (oldClickedCornerMark.isNullOrBlank()) return ""
    try {
        return oldClickedCornerMark.trim().let { trimOld ->
            if (trimOld.isBlank()) "" else {
                trimOld.split(" ").let { arr ->
                    if (arr.size >= titleWordLimit) {
                        // Example with the limit of 20: twenty words "w1 … w20" split into 20
                        // entries, so the substring skips "w1 " and leaves 19, and the caller's
                        // append restores 20. Runs of spaces produce empty entries that also count
                        // toward the limit.
                        trimOld.substring(arr[0].length + 1, trimOld.length)
                    } else trimOld
                }
            }
        }
    } catch (e: Exception) {
        // On any exception the original, untrimmed string is kept.
        return oldClickedCornerMark
    }
}
fun getClickedCornerMarkDate(context: Context?): Long = if (context == null) 0L else {
    getHomePageSpHandle(context).getLong(clickedCornerMarkDateKey, 0L)
}
fun clearClickedCornerMark(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).remove(clickedCornerMarkKey)
}
fun appendClickedCornerMark(context: Context?, info: String?) {
    if (context == null) return
    if (info.isNullOrBlank()) return
    var oldClickedCornerMark = getHomePageSpHandle(context).getString(clickedCornerMarkKey, "")
    // The click time is written before the duplicate check, so clicking an already stored mark
    // still refreshes the date.
    getHomePageSpHandle(context).putLong(clickedCornerMarkDateKey, System.currentTimeMillis())
    if (oldClickedCornerMark != null && oldClickedCornerMark.contains(info)) return
    //以空格分割，条数达到上限时去掉最早的一条
    oldClickedCornerMark = trimAndDropFirstWord(oldClickedCornerMark)
    // Example: old "a b" and info "c" give "a b c"; an empty old value gives just "c".
    val finalList = StringBuilder().let { list ->
        if (oldClickedCornerMark.isNullOrEmpty()) list.append(info) else list.append(
                oldClickedCornerMark).append(" ").append(info)
        list.toString()
    }
    getHomePageSpHandle(context).putString(clickedCornerMarkKey, finalList)
}

/**
 * 首页的关闭消息提醒
 */
fun isClosedRemindModule(context: Context?, moduleId: String?): Boolean {
    if (context == null || moduleId == null) return false
    val uid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
    if (uid.isNullOrEmpty()) return false
    // Prefixing the guid makes the check false after the user changes, and because
    // setClosedRemindModule overwrites the key, only the most recently closed module is
    // remembered.
    val newModuleId = uid + moduleId

    val closedRemindModuleId = getHomePageSpHandle(context).getString(closedRemindModuleKey, "")
    return newModuleId == closedRemindModuleId
}

fun setClosedRemindModule(context: Context?, id: String?) {
    if (context == null || id == null) return
    val uid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
    if (uid.isNullOrEmpty()) return
    val closeModuleId = uid + id
    getHomePageSpHandle(context).putString(closedRemindModuleKey, closeModuleId)
}

//乘车码灰度的开启情况
fun isTransitCodeGray(context: Context?): Boolean {
    if (context == null) return false
    val prefs = getHomeConfigPrefs(context)
    // Reads the HOME_CONFIG file rather than the home page handle; a missing file or key gives
    // false.
    return prefs?.getBoolean(transitCodeGrayKey, false) ?: false
}

/**
 * 每天弹窗是否已经弹出过
 */
fun setPopFromConfigDate(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putLong(popFromConfigDateKey, Date().time)
}
fun isPopFromConfigToday(context: Context?): Boolean {
    if (context == null) return false
    val date = getHomePageSpHandle(context).getLong(popFromConfigDateKey, 0L)
    // A stored 0 means the pop-up was never recorded; otherwise TimeUtils.isToday checks whether
    // that millisecond time falls on the current day.
    return date != 0L && TimeUtils.isToday(date)
}

/**
 * 跨场景每天只弹一次的弹框是否已经弹出过
 */
fun setPopFromCrossSpot(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putLong(popFromCrossSpotKey, Date().time)
}
fun isPopFromCrossSpotToday(context: Context?): Boolean {
    if (context == null) return false
    val date = getHomePageSpHandle(context).getLong(popFromCrossSpotKey, 0L)
    return date != 0L && TimeUtils.isToday(date)
}

typealias SpTag = String

fun hasShowSpotLight(context: Context?, tag: SpTag?): Boolean {
    // Uses the same substring containment as the corner marks; an empty tag or a null context
    // gives false.
    if (tag.isNullOrEmpty() || context == null) return false
    val showSpotLightTag = getHomePageSpHandle(context).getString(showSpotLightKey, "")
    return showSpotLightTag?.contains(tag) ?: false
}

fun addShowSpotLight(context: Context?, tag: SpTag?): Boolean {
    if (context == null) return false
    if (tag.isNullOrBlank()) return false
    val showSpotLightTag = getHomePageSpHandle(context).getString(showSpotLightKey, "")
    // The false return lets callers tell "newly added" from "already present", including a tag
    // that is only a substring of a stored one.
    if (showSpotLightTag?.contains(tag) == true) return false //已存在，不添加进去

    val finalSpotLightTagMarkList = StringBuilder().let { list ->
        if (showSpotLightTag.isNullOrEmpty()) list.append(tag) else list.append(showSpotLightTag).append(
                " ").append(tag)
        list.toString()
    }

    getHomePageSpHandle(context).putString(showSpotLightKey, finalSpotLightTagMarkList)

    // True only when the joined list was written.
    return true
}

fun isSpotLightWithOpenUrl(context: Context?): Boolean {
    Logger.debug("homedialog","isSpotLightWithOpenUrl")
    if (context == null) return false
    val showSpotLightOpenUrl = getHomePageSpHandle(context).getString(showSpotLightOpenUrlKey, "")
    // TextUtils.isEmpty treats both null and "" as empty, so either stored value reads back as
    // false.
    return !TextUtils.isEmpty(showSpotLightOpenUrl)
}

fun setSpotLightWithOpenUrl(context: Context?, url: String?) {
    Logger.debug("homedialog","setSpotLightWithOpenUrl.url:$url")
    if (context == null) return
    // Unlike putHomePageString, this setter has no null or empty check, so any url, including
    // null, is passed to putString as given.
    getHomePageSpHandle(context).putString(showSpotLightOpenUrlKey, url)
}

/**
 * 首次安装与第一次登录
 */
fun isFirstInstall(context: Context?): Boolean {
    if (context == null) return false
    // The default is true, so this returns true until clearFirstInstall writes false; a null
    // context returns false.
    return getHomePageSpHandle(context).getBoolean(firstInstallKey, true)
}
fun clearFirstInstall(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putBoolean(firstInstallKey, false)
}
fun isFirstSignIn(context: Context?): Boolean {
    if (context == null) return false
    // Works like isFirstInstall, with a separate key cleared by clearFirstSignIn.
    return getHomePageSpHandle(context).getBoolean(firstSignInKey, true)
}
fun clearFirstSignIn(context: Context?) {
    if (context == null) return
    getHomePageSpHandle(context).putBoolean(firstSignInKey, false)
}
