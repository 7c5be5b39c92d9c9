/*
 * Returns the device's coordinates to a tiny app, reading LocationManager's cached latLng first.
 * When both coordinates are exactly zero, which is taken as no cached fix, it requests a one-time
 * location. It then passes resultData and callback to LocationCallbackListener, so this method
 * sends no reply itself on that path. Otherwise it replies at once, and an exception on either
 * path gives a failure reply.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.mapbundle.LocationManager

/**
 * 获取定位信息
 */
class BiFrostLocationAPI : BaseBiFrostPlugin() {

    companion object {

        const val LOCATION_API_KEY = "getLocation" //获取定位信息
    }

    override fun doAction(context: Activity, tinyAppId: String?, params: JSONObject, callback: (result: JSONObject) -> Unit,
                          delegate: IBifrostTinyAppDelegate) {
        try {
            val latitude = LocationManager.getInstance().latLng.latitude
            val longitude = LocationManager.getInstance().latLng.longitude

            val resultData = JSONObject()

            // 没有缓存的坐标时发起一次定位
            if (latitude.compareTo(0) == 0 && longitude.compareTo(0) == 0) {
                // Reached only when both values are zero; a cached point at latitude 0, longitude
                // 12.5 is returned directly by the else branch.
                LocationManager.getInstance().getOnceLocation(context, LocationCallbackListener(resultData, callback))
            } else {
                resultData["success"] = true
                resultData["message"] = "定位成功"
                resultData["latitude"] = latitude
                resultData["longitude"] = longitude

                callback(resultData)
            }

        } catch (e: Exception) {
            val resultData = JSONObject()
            resultData["success"] = false
            resultData["message"] = "定位失败"
            callback(resultData)
        }

    }

    override fun onInitialized() {

    }

    override fun onFinalized() {
    }

}
