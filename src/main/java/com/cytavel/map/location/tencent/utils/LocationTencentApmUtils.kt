/*
 * Sends one APM custom log per Tencent location attempt. The log carries the duration, success,
 * accuracy, provider and whether this was the first attempt since the process started.
 */
package com.cytavel.map.location.tencent.utils

import android.os.SystemClock

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.publicbundle.logger.Logger

object LocationTencentApmUtils {

    /**
     * 是否是第一次定位
     */
    private var isFirstLocation = true

    /**
     * 版本号
     */
    private const val SDK_VERSION = "1.0.0"

    /**
     * 上报定位时间
     */
    fun recordLocationTime(startTime: Long, location: HLLocationFeature?, errorCode: Int) {
        // startTime must also come from SystemClock.elapsedRealtime; e.g. a start of 10000 and an
        // end of 10850 logs locationTime 850.
        val endTime = SystemClock.elapsedRealtime()
        Logger.info("endTime: $endTime")
        val customInfo = hashMapOf<String, String>()
        customInfo["categoryId"] = "AlgorithmMap"
        customInfo["eventId"] = "algorithmMap.location.info"
        customInfo["locationTime"] = (endTime - startTime).toString()
        customInfo["isSuccess"] = if (errorCode == 0) "1" else "0"
        customInfo["sdkVersion"] = SDK_VERSION
        customInfo["locationSdkType"] = "TENCENT"
        // With a null location these two entries become the text "null".
        customInfo["accuracy"] = location?.accuracy.toString()
        customInfo["provider"] = location?.provider.toString()
        customInfo["isFirst"] = if (isFirstLocation) "1" else "0"
        customInfo["errorCode"] = errorCode.toString()
        HuskyAPM.saveCustomLog(customInfo)
        // Only the first call in the process reports isFirst as 1.
        if (isFirstLocation) isFirstLocation = false
    }
}
