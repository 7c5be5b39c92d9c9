/*
 * Saves APM custom logs for how long a location request took and, on the first call only, a
 * reverse-geocode log. recordLocationTime measures duration with SystemClock.elapsedRealtime, so
 * startTime must come from the same clock. On the first call it marks isFirst "1", passes the same
 * duration to recordFirstRegeo, and then clears isFirstLocation.
 */
package com.cytavel.map.location.amap.utils

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.logger.Logger

/**
 * 高德定位耗时统计专用，兼容老代码
 */
object HLAmapLocationConsumeTimeUtil {

    private var isFirstLocation = true
    private var isFirstRegeo = true
    const val SDKVERSION: String = "1.0.0"


    /**
     * 记录第一次逆地址时间
     */
    fun recordFirstRegeo(totalTime: Long, location: com.amap.api.location.AMapLocation) {
        // Reverse geocoding counts as successful only if both cityCode and adCode are non-empty.
        val isSuccess =
            location.cityCode.isNotEmpty() && location.adCode.isNotEmpty()
        val customMap = HashMap<String,String>()
        customMap["categoryId"] = "AlgorithmMap"
        customMap["eventId"] = "algorithmMap.reGeo.info"
        customMap["reGeoTime"] = totalTime.toString()
        customMap["sdkVersion"] = SDKVERSION
        customMap["isSuccess"] = if (isSuccess) "1" else "0"

        HuskyAPM.saveCustomLog(customMap)
        isFirstRegeo = false
    }

    /**
     * 记录定位耗时
     */
    fun recordLocationTime(startTime: Long, location: com.amap.api.location.AMapLocation) {

        val endTime = SystemClock.elapsedRealtime()
        Logger.info("endTime: $endTime")
        // A startTime of 10000 with an endTime of 10420 is logged as locationTime "420".
        val locationTime = endTime - startTime
        val customMap = HashMap<String,String>()
        customMap["categoryId"] = "AlgorithmMap"
        customMap["eventId"] = "algorithmMap.location.info"
        customMap["locationTime"] = locationTime.toString()
        // An errorCode of 0 counts as success, and any other code is also sent as errorCode.
        customMap["isSuccess"] = if (location.errorCode == 0) "1" else "0"
        customMap["sdkVersion"] = SDKVERSION

        customMap["locationType"] = "${location.locationType}"

        customMap["isFirst"] = if (isFirstLocation) "1" else "0"
        customMap["errorCode"] = "${location.errorCode}"
        HuskyAPM.saveCustomLog(customMap)

        Logger.info("Location Type:${location.locationType}")

        // After this, later calls send isFirst "0" and skip the reverse-geocode log.
        if (isFirstLocation) {
            recordFirstRegeo(locationTime,location)
            isFirstLocation = false
        }

    }


}
