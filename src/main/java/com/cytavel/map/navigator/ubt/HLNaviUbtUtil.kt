/*
 * Builds navigation analytics events and sends them through the HiUBT tracker. Callers push
 * context with setBusinessInfo, setNaviLoc and ubtNaviBackground, which is kept in private fields;
 * getBaseParam turns that state into a map of string parameters that most events merge with their
 * own. Each ubt method creates an event with a fixed id, adds parameters, and passes it to
 * HiUBT.getInstance().track, printing any caught exception instead of throwing it to the caller.
 * Coordinates go out as "longitude,latitude" strings with eight decimals, so a location set once
 * appears in every later event that uses the base map.
 */
package com.cytavel.map.navigator.ubt

import android.location.Location
import android.util.Log
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviLocation
import java.util.Locale

/**
 * @description UBT宏观日志方案
 */
class HLNaviUbtUtil constructor() {
    companion object {
        /**
         * Log tag shared by every debug line below, so all tracking calls can be filtered together
         * in logcat.
         */
        private const val TAG = "HLNaviUbtUtil"
    }

    /**
     * Stays null until setBusinessInfo is called; getBaseParam then sends an empty extend_info
     * rather than omitting the key.
     */
    private var businessInfo: String? = null

    // 导航车位置
    private var navLoc: HLNaviCarLocation? = null

    // 是否处于后台 1-后台 2-前台
    private var isBackground: Boolean = false

    /**
     * Never reassigned in the shown code, so every base map carries the same SDKType value.
     */
    private var ubtSdkType: String = "GD"

    /**
     * UBT
     * 注释 ：所有ubt下统一参数
     **/
    private fun getBaseParam(): HashMap<String, String> {
        // navi_loc stays empty until setNaviLoc has stored a car location; e.g. lng 116.4 and lat
        // 39.9 become "116.40000000,39.90000000".
        var navLocParam: String? = null
        navLoc?.let {
            navLocParam = "${getFormatDouble(it.lng)},${getFormatDouble(it.lat)}"
        }
        // Every key is always present and every value is a non-null string, so events that merge
        // this map all report the same four fields even before any context is set.
        return hashMapOf(
            "extend_info" to (businessInfo ?: ""),    // 扩展信息
            "navi_loc" to (navLocParam ?: ""),           // 导航车位置 格式：经度,纬度
            "background_status" to if (isBackground) "1" else "2", // 2 前台 1 后台
            "SDKType" to ubtSdkType

        )
    }

    /**
     * The default argument lets callers clear the stored info back to an empty string.
     */
    fun setBusinessInfo(businessInfo: String = "") {
        Log.d(TAG, " setBusinessInfo $businessInfo")
        this.businessInfo = businessInfo
    }

    // 设置导航车位置
    fun setNaviLoc(navLoc: HLNaviCarLocation) {
        // Only the reference is stored; later base maps read its lng and lat at the moment each
        // event is built.
        this.navLoc = navLoc
    }

    // 格式化double
    private fun getFormatDouble(num: Double?, decimalNum: Int = 8): String {
        // Null input, or an exception from formatting, leaves result null, so the method returns
        // "" instead of failing.
        var result: String? = null
        try {
            num?.let {
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale;
                // with decimalNum 2, 1234.567 gives "1234.57".
                result = String.format(Locale.ENGLISH, "%.${decimalNum}f", num)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result ?: ""
    }

    // 格式化point
    private fun getFormatPoint(point: HLNaviLocation?): String {
        var result: String? = null
        point?.let {
            // Longitude comes first, matching the navi_loc order in getBaseParam; a null point
            // yields "".
            result = "${getFormatDouble(point.lng)},${getFormatDouble(point.lat)}"
        }
        return result ?: ""
    }

    // 两点间的距离
    private fun getPointDistance(start: HLNaviLocation, end: HLNaviLocation): Float {
        // Stays 0 if distanceBetween throws, so a failed computation reports zero metres.
        var distance = 0f
        try {
            val results = FloatArray(1)
            // distanceBetween takes latitude before longitude and writes the distance in metres
            // into results[0].
            Location.distanceBetween(start.lat, start.lng, end.lat, end.lng, results)
            distance = results[0]
        } catch (e: Exception) {
        }
        return distance
    }

    // 算路成功
    fun ubtCalculateRouteSuccess(
        desPoiId: String?, // 终点poi
        desLoc: HLNaviLocation?, //终点位置
        naviRouteLastPoint: HLNaviLocation?, // 路径规划点位置
        naviRouteDistance: String?, // 起点总距离,
        naviRouteTime: String?,// 预计到达时间,
        naviRouteCallbackRT: Long? = 0,// 导航路径计算回调耗时，毫秒ms,
        plateNumber: String?, // 车牌
        naviStrategy: Int = 10, // 规划策略
        naviBroadcastMode: Int = 0, // 播报模式
    ) {
        try {
            Log.d(TAG, " ubtCalculateRouteSuccess")
            var des_distance = ""
            // Both points must be non-null with non-zero latitude and longitude; any coordinate of
            // exactly 0.0 leaves des_distance as "".
            if (
                desLoc != null && desLoc.lat != 0.0 && desLoc.lng != 0.0 &&
                naviRouteLastPoint != null && naviRouteLastPoint.lat != 0.0 && naviRouteLastPoint.lng != 0.0
            ) {
                // The distance is formatted to two decimals, so 153.456 metres is sent as
                // "153.46".
                des_distance = getFormatDouble(getPointDistance(desLoc, naviRouteLastPoint).toDouble(), 2)
            }
            val event = BasePointUbtEvent("map.navigation.calculateRouteSuccess", "platform")
            val param = hashMapOf(
                "des_poiid" to (desPoiId ?: ""),
                "des_loc" to getFormatPoint(desLoc), // 终点位置
                "path_plan_point" to getFormatPoint(naviRouteLastPoint), // 路径规划点位置 格式 ：经度,纬度
                "distance" to (naviRouteDistance ?: ""), // 创建导航时的剩余距离
                "eta" to (naviRouteTime ?: ""), // 创建导航时的剩余时间
                "rt" to naviRouteCallbackRT.toString(), // 导航路径计算回调耗时
                "plate_number" to (plateNumber ?: ""),
                "driving_strategy" to naviStrategy.toString(), // 规划策略
                "broad_castMode" to naviBroadcastMode.toString(), // 播报模式
                "des_distance" to des_distance.toString(), // 终点距离 米 保留两位小数
            )
            // The plus operator creates a new map in which keys from param win over base keys; the
            // standard library returns a LinkedHashMap, a HashMap subclass, so the cast succeeds.
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 命中路线规划缓存
    fun ubtHitRoutePlanningCache() {
        try {
            // Sends a fixed click event with no base parameters, and catches Throwable rather than
            // only Exception.
            HiUBT.getInstance()
                .track(
                    ClickButtonEvent(
                        "hitch",
                        "driv_pax_journey_detail",
                        "hitch_driveroute_cache"
                    )
                )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 到达终点
    fun ubtNaviArrived() {
        try {
            Log.d(TAG, " ubtNaviArrived")
            val event = BasePointUbtEvent("map.navigation.arrived", "platform")
            // The arrival event carries only the shared base fields.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 应用进入后台
    fun ubtNaviBackground(isBackground: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviBackground isBackground $isBackground")
            // The field is updated before getBaseParam runs, so background_status in this event
            // already matches its type value; later events keep the new state too.
            this.isBackground = isBackground
            val event = BasePointUbtEvent("map.navigation.background", "platform")
            val param = hashMapOf(
                "type" to if (isBackground) "1" else "2"     // 前台后台状态 1-后台  2-前台
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 识别到桥事件
    fun ubtNaviBridgeClick(isAbove: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviBridgeClick isAbove $isAbove")
            val event = BasePointUbtEvent("map.navigation.bridge", "platform")
            val param = hashMapOf(
                "bridge_position" to if (isAbove) "up" else "down" //    识别到桥的情况。
                // 1、驾车导航情况下，出现桥，桥标识在自车上面，那么桥位置就是上。
                // 2、驾车导航情况下，出现桥，桥标识在自车下面，那么桥位置就是下。
            )
            // The click and expose bridge methods differ only in event id; both send up or down.
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 识别到桥事件
    fun ubtNaviBridgeExpose(isAbove: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviBridgeExpose isAbove $isAbove")
            val event = BasePointUbtEvent("map.navigation.bridge.expose", "platform")
            val param = hashMapOf(
                "bridge_position" to if (isAbove) "up" else "down" //    识别到桥的情况。
                // 1、驾车导航情况下，出现桥，桥标识在自车上面，那么桥位置就是上。
                // 2、驾车导航情况下，出现桥，桥标识在自车下面，那么桥位置就是下。
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 导航播报
    fun ubtNaviBroadcast(
        viewMode: Int? = 0,
        broadcastMode: Int? = 0,
        navigationText: String? = "",
    ) {
        try {
            // Logging happens before the event is built, so the text is logged even if tracking
            // later fails.
            Log.d(
                TAG,
                " ubtNaviBroadcast viewMode $viewMode broadcastMode $broadcastMode navigationText $navigationText"
            )
            //  自定义事件ID triggerExpose_map_navigation
            val event = BasePointUbtEvent("triggerExpose_map_navigation", "platform")
            val param = hashMapOf(
                "page_type" to viewMode.toString(),    // 视图模式
                "voice_type" to broadcastMode.toString(),    // 播报模式
                "voice_list" to navigationText.toString()    // 播报文案
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 算路失败
    fun ubtNaviCalculateFailure(routePlanType: Int, errorCode: Int, errorInfo: String) {
        try {
            Log.d(TAG, " ubtNaviCalculateFailure ")
            val event = BasePointUbtEvent("map.navigation.calculateroute.failure", "platform")
            // The error code and plan type are sent as decimal strings, and errorInfo is passed
            // through unchanged.
            val param = hashMapOf(
                "routePlanType" to routePlanType.toString(),
                "errorCode" to errorCode.toString(),
                "errorInfo" to errorInfo
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // GPS信号
    fun ubtNaviGPS(isWeak: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviGPS isWeak $isWeak")
            val event = BasePointUbtEvent("map.navigation.GPSSignal", "platform")
            val param = hashMapOf(
                "gps_signal" to if (isWeak) "2" else "1"     // GPS 信号状态 1-正常  2-弱
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 超速
    fun ubtNaviOverSpeed(isOverSpeed: Boolean = false) {
        try {
            Log.d(TAG, " ubtNaviOverSpeed isOverSpeed $isOverSpeed")
            val event = BasePointUbtEvent("map.navigation.overspeed", "platform")
            val param = hashMapOf(
                "status" to if (isOverSpeed) "start_speeding_loc" else "end_speeding_loc"
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun ubtNaviOverviewButtonClick() {
        try {
            Log.d(TAG, " ubtNaviOverviewButtonClick")
            val event = BasePointUbtEvent("map.navigation.overviewClick", "platform")
            // Sends only the base map, with no click-specific fields.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviPageDestroy() {
        try {
            Log.d(TAG, " ubtNaviPageDestroy")
            val event = BasePointUbtEvent("map.navigation.page.out", "platform")
            // Page destroy uses its own event id and is separate from ubtNaviPageOut, which sends
            // a different event type.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviPageEntry(desPoiId: String?, desLoc: HLNaviLocation?) {
        try {
            Log.d(TAG, " ubtNaviPageEntry")
            val event = BasePointUbtEvent("map.navigation.page.entry", "platform")
            val param = hashMapOf(
                "des_poiid" to (desPoiId ?: ""),    // 终点POI
                "des_loc" to getFormatPoint(desLoc)    // 终点坐标 格式 ：经度,纬度
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviPageOut() {
        try {
            Log.d(TAG, " ubtNaviPageOut")
            val ubt = HiUBT.getInstance()
            // This event has fixed business info only and does not include the base map, so
            // location, background state and SDKType are not sent with it.
            val event = PageViewOutEvent("hitch", "hitch_navi_choose")
            event.putBusinessInfo("navigation_close", "关闭导航页")
            ubt.track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviRefreshClick() {
        try {
            Log.d(TAG, " ubtNaviRefreshClick")
            val event = ClickButtonEvent(
                "platform",
                "platform_driv_navigation",
                "map.navigation.updateRouteButton"
            )
            // ClickButtonEvent receives the base map through putAllBusinessInfo rather than
            // addParams, so the shared fields ride as business info here.
            event.putAllBusinessInfo(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviResetButtonClick() {
        try {
            Log.d(TAG, " ubtNaviResetButtonClick")
            val event = BasePointUbtEvent("map.navigation.resetClick", "platform")
            // The reset click, like stop and yaw below, sends only the base map under its own id.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 主辅路按钮点击事件
     *
     * @param isMainRoad 是否是主路
     */
    fun ubtNaviRoadClick(isMainRoad: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviRoadClick isMainRoad $isMainRoad")
            val event = BasePointUbtEvent("map.navigation.road.position", "platform")
            val param = hashMapOf(
                "road_position" to if (isMainRoad) "majorRoad" else "sideRoad" // 主辅路位置 majorRoad-主路 sideRoad-辅路
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviRoadExpose(isMainRoad: Boolean = true) {
        try {
            Log.d(TAG, " ubtNaviRoadExpose isMainRoad $isMainRoad ")
            val event = BasePointUbtEvent("map.navigation.road.expose", "platform")
            val param = hashMapOf(
                "road_position" to if (isMainRoad) "majorRoad" else "sideRoad" // 主辅路位置 majorRoad-主路 sideRoad-辅路
            )
            event.addParams((getBaseParam() + param) as HashMap<String, String>)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 停止导航
    fun ubtNaviStop() {
        try {
            Log.d(TAG, " ubtNaviStop ")
            val event = BasePointUbtEvent("map.navigation.stop", "platform")
            // The stop event carries the state as last set, including the background flag from the
            // most recent ubtNaviBackground call.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtNaviYaw() {
        try {
            Log.d(TAG, " ubtNaviYaw")
            val event = BasePointUbtEvent("map.navigation.yaw", "platform")
            // A yaw event has no fields of its own, so navi_loc is only as current as the last
            // setNaviLoc call.
            event.addParams(getBaseParam())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
