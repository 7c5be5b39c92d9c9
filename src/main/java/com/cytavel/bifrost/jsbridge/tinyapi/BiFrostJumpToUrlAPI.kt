/*
 * Opens the url given by the tiny app through WebStarter with FLAG_ACTIVITY_NEW_TASK and reports
 * the outcome through callback. The success reply is sent only after start returns. Any exception
 * while building or starting the request yields a failure reply instead.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * 跳转url
 */

class BiFrostJumpToUrlAPI: BaseBiFrostPlugin() {

    companion object {

        const val JUMP_TO_URL_API_KEY = "jumpToUrl"

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        try {

            // The string template turns any value into text, so a missing url becomes the text
            // "null" rather than throwing.
            val finalUrl = "${params["url"]}"

            WebStarter.with(context)
                .setUrl(finalUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start()

            val resultData = JSONObject()
            resultData["success"] = true
            resultData["message"] = "操作成功"
            callback(resultData)

        } catch (e: Exception) {
            val resultData = JSONObject()
            resultData["success"] = false
            resultData["message"] = "操作失败"
            callback(resultData)
        }

    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

}
