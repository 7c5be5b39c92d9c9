package com.cytavel.bifrost.jsbridge.tinyapi

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.cytavel.mapbundle.LocationListener

/**
 * Answers a tiny app's getLocation once a fresh fix comes: the position, or the failure, in the same
 * fields as the cached answer.
 */
class LocationCallbackListener(
    private val resultData: JSONObject,
    private val callback: (result: JSONObject) -> Unit
) : LocationListener {

    override fun onLocationSuccess(location: AMapLocation) {
        resultData["success"] = true
        resultData["message"] = "定位成功"
        resultData["latitude"] = location.latitude
        resultData["longitude"] = location.longitude
        callback(resultData)
    }

    override fun onLocationFail(errorCode: Int, errorMsg: String) {
        resultData["success"] = false
        resultData["message"] = "定位失败"
        callback(resultData)
    }
}
