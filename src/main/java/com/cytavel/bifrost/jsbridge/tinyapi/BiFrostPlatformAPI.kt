/*
 * Handles platform commands from a tiny app, chosen by the method field. The commands register or
 * remove back-and-close interception for a list of page URLs, or exit the tiny app. A null
 * tinyAppId is rejected first. Any other method value, a missing one included, falls through and
 * is still answered with success.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

@BifrostService(name = "mpaas_platform")
class BiFrostPlatformAPI : BaseBiFrostPlugin() {
    companion object {}

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // Checked before the when so the later !! assertions cannot fail.
            if (tinyAppId == null) {
                val info = JSONObject()
                info.put("success", false)
                info.put("message", "操作失败, appId 不能为空")
                callback.invoke(info)
                return
            }
            when (params.get("method")) {
                "registerBackAndCloseIntercept" -> {
                    // A missing pageUrls array makes toJavaList throw, and the catch below reports
                    // that as a failure.
                    val pageUrls = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                    BiFrostServiceManager.getBiFrostService()
                        .addInterceptCloseAndBack(tinyAppId!!, pageUrls)
                }
                "unregisterBackAndCloseIntercept" -> {
                    val pageUrls = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                    BiFrostServiceManager.getBiFrostService()
                        .removeInterceptCloseAndBack(tinyAppId!!, pageUrls)
                }

                "exitTinyApp" -> {
                    delegate.exitTinyAp()
                }
            }
            // Success is sent only after the chosen command returns without throwing.
            val info = JSONObject()
            info.put("success", true)
            info.put("message", "操作成功")
            callback.invoke(info)
        } catch (e: Exception) {
            val info = JSONObject()
            info.put("success", false)
            // The exception text goes under its own key, while message stays fixed.
            info.put("exception", e.message)
            info.put("message", "操作失败")
            callback.invoke(info)
        }
    }

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

}
