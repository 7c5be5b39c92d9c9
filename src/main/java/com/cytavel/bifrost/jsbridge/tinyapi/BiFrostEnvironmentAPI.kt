/*
 * Returns the value of EnvironmentManger's getEnvironment to a tiny app under the environment
 * field, together with a success flag and a message. Any exception from the lookup turns into a
 * failure reply, so callback is called once on every path.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.gateway.EnvironmentManger

/**
 * 获取当前环境
 */

class BiFrostEnvironmentAPI : BaseBiFrostPlugin() {

    companion object {

        const val GET_ENVIRONMENT_API_KEY = "getEnvironment" // 当前微应用所在的环境

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate) {

        try {
            val env = EnvironmentManger.getInstance().getEnvironment()
            val resultData = JSONObject()
            resultData["success"] = true
            resultData["message"] = "获取环境成功"
            // The environment value is put as returned, without conversion.
            resultData["environment"] = env
            callback(resultData)
        } catch (e: Exception) {

            val resultData = JSONObject()
            resultData["success"] = false
            resultData["message"] = "获取环境失败"

            callback(resultData)

        }

    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

}
