/*
 * Answers a tiny app's request for the current city. It asks the router for ILocalCityInfoService
 * and copies cityCode, cityName, adCode and adName from its result into the reply. A missing
 * service and a null city both produce the same failure reply, while a thrown exception gives a
 * separate one. Callback is called exactly once on each path.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

/**
 * 获取当前城市
 */

class BiFrostCurrentCityInfoAPI: BaseBiFrostPlugin() {

    companion object {

        const val API_KEY =  "getCurrentCity"

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        try {

            val cityService = HelloRouter.getService(ILocalCityInfoService::class.java)
            // The safe call makes cityInfo null when no service is returned, which falls into the
            // failure branch below.
            val cityInfo = cityService?.getLocalCityInfo(context)

            val resultData = JSONObject()
            if (cityInfo == null) {
                resultData["success"] = false
                resultData["message"] = "获取城市失败"
            } else {
                resultData["cityCode"] = cityInfo.cityCode
                resultData["cityName"] = cityInfo.cityName
                resultData["adCode"] = cityInfo.adCode
                resultData["adName"] = cityInfo.adName
                resultData["success"] = true
                resultData["message"] = "获取城市成功"
            }

            callback(resultData)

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
