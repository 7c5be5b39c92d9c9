/*
 * Reports location timing and state to two telemetry sinks. recordFirstEndLocationTime saves an
 * APM custom log with the wall-clock time elapsed since the caller's start timestamp and a success
 * flag. ubtLaunchCollect gathers several things into one BasePointUbtEvent and tracks it through
 * HiUBT. These are the launch timestamps passed in by the caller, fields of the given
 * AMapLocation, Wi-Fi and background state, and a trace id read from other utils objects.
 * Exceptions thrown while building that event are logged, not rethrown.
 */
package com.cytavel.map.location.amap.utils

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger

/** 开启定位耗时上报 */
object HLAMapUbtUtils {
        /**
         * Saves nothing and returns false when didStartLocation is false, so the return value
         * tells the caller whether a log was written.
         */
        fun recordFirstEndLocationTime(locationStatus: Boolean, didStartLocation: Boolean, startLocationTime: Long): Boolean {
            if (didStartLocation) {
                // startLocationTime must come from System.currentTimeMillis; a start of 1000 and a
                // current time of 1350 are reported as locationTime "350".
                val locationTime =  System.currentTimeMillis() - startLocationTime
                val customMap = HashMap<String,String>()
                customMap["categoryId"] = "Platform"
                customMap["eventId"] = "map.location.info"
                customMap["locationTime"] = locationTime.toString()
                customMap["isSuccess"] = if (locationStatus) "1" else "0"
                HuskyAPM.saveCustomLog(customMap)
                return true
            }
            return false
        }

        /**
         * 启动速度埋点收集
         */
        fun ubtLaunchCollect(
            mAMapLocation: AMapLocation?,
            firstLocSuccessTime: Long,
            launchLocationTime: Long,
            firstGetStartLocationTime: Long,
            firstGetOnceLocationTime: Long,
            firstInitAppLocationTime: Long,
            lastErrorCode: Int,
            curPermission: Int,
            backgroundPermission: Boolean
        ) {
            try {
                var iLocationType = 0
                var fAccuracy = 0F
                var dLatitude = 0.0
                var dLongitude = 0.0
                // Type, accuracy and coordinates are copied only when isLocationEmpty says the
                // location is not empty; otherwise they stay 0.
                val isLocationSuccess = !HLAmapLocationManagerUtil.isLocationEmpty(mAMapLocation)
                if (isLocationSuccess) {
                    iLocationType = mAMapLocation?.locationType ?: 0
                    fAccuracy = mAMapLocation?.accuracy ?: 0F
                    dLatitude = mAMapLocation?.latitude ?: 0.0
                    dLongitude = mAMapLocation?.longitude ?: 0.0
                }
                // A firstLocSuccessTime of 0 means no successful fix and is reported as length 0.
                // Success at 5200 after launch at 5000 is reported as 200.
                val UsableTime = if (firstLocSuccessTime != 0L) {
                    firstLocSuccessTime - launchLocationTime
                } else {
                    0
                }

                val isWifiOpen = HLAmapWifiManagerUtil.isWifiEnabled(Utils.getApp()).toString()

                // In HLAmapBackgroundLocationManager, "0" means background, so the app being in
                // background is reported below as "1".
                val isBackground = HLAmapBackgroundLocationManager.backgroundType == "0"
                val traceId = HLAmapTraceIdManager.getTraceId()
                val event = BasePointUbtEvent(
                    "apm_APP_start_location_usable",
                    "hitch"
                )
                with(event) {
                    putBusinessInfo("map_session_id", traceId)
                    putBusinessInfo("locationTimeLength", UsableTime.toString())
                    // A curPermission of 0 is reported as "1" and any other value as "2"; the
                    // flags below use the same "1"/"2" encoding.
                    putBusinessInfo("locationAuthorized", if (curPermission == 0) "1" else "2")
                    putBusinessInfo("isUsable", if (isLocationSuccess) "1" else "2")

                    // 首次定位成功的时间点
                    putBusinessInfo("getLocationTms", firstLocSuccessTime.toString())
                    // 发起首次请求的时间点
                    putBusinessInfo("firstLoadLocationTime", launchLocationTime.toString())
                    // 调用 startLocation 的时间点
                    putBusinessInfo("firstGetStartLocationTime", firstGetStartLocationTime.toString())
                    putBusinessInfo("firstGetOnceLocationTime", firstGetOnceLocationTime.toString())
                    // 初始化的时间点
                    putBusinessInfo("firstInitAppLocationTime", firstInitAppLocationTime.toString())
                    // 最近一次定位错误码
                    putBusinessInfo("errorCode", lastErrorCode)
                    putBusinessInfo("backgroundlocationAuthorized", if (backgroundPermission)  "1" else "2")
                    putBusinessInfo("locationTpye", iLocationType)
                    putBusinessInfo("hAccuracy", fAccuracy)
                    // 速度
                    putBusinessInfo("speed", mAMapLocation?.speed ?: 0F)
                    // 朝向
                    putBusinessInfo("course", mAMapLocation?.bearing ?: 0F)
                    putBusinessInfo("latitude", dLatitude)
                    putBusinessInfo("longitude", dLongitude)
                    // Wi-Fi 是否开启
                    putBusinessInfo("openWifi", isWifiOpen)
                    // 是否后台
                    putBusinessInfo("background", if (isBackground) "1" else "2")

                    // GPS 状态
                    mAMapLocation?.gpsAccuracyStatus?.let {
                        // The key is added only when a location object was passed, so it is absent
                        // for a null location.
                        putBusinessInfo("gpsAccuracy", it)
                    }
                }
                HiUBT.getInstance().track(event)
            } catch (e: Exception) {
                Logger.e("HLAmapLocationManagerImpl", "ubtLaunchCollect Fail:${e.localizedMessage}")
            }
        }
}
