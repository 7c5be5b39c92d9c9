/*
 * Serves calls from a tiny app under the bridge service name "express_mpass". doAction picks a
 * branch from params["method"] and passes the branch's JSONObject to the callback.
 */
package com.cytavel.express.mpass

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.express.mpass.service.MpassExpressDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager

@BifrostService(name = "express_mpass")
class MPassExpressService : BaseBiFrostPlugin() {

    private val dialogManager = MpassExpressDialog()

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: Function1<JSONObject, Unit>,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing or non-string method becomes "" and goes to the else branch. Any exception
            // in a branch is caught below, so the callback always gets exactly one result.
            val result = when (params["method"] as? String ?: "") {
                "expressGetReceiverOrder" ->
                    dialogManager.markDialogShownOnce(context, params["receiverOrderId"] as? String ?: "")
                "expressGetCancelOrder" ->
                    dialogManager.popCancelDialog()
                "getUnReadCountByTargetUserId" -> {
                    // A missing targetUserId is passed as "".
                    val messageCount = HitchImManager.getUnreadCount(params["targetUserId"] as? String ?: "")
                    JSONObject().apply {
                        put("success", true)
                        put("message", "ok")
                        put("messageCount", messageCount)
                    }
                }
                "hitchDirect2HbirdOrder" -> {
                    JSONObject().apply {
                        put("success", true)
                        // The address comes from the common hitch config.
                        put("address", HitchSp.getCommonConfig().getHbirdOrderAddress())
                    }
                }
                else -> errorMessage()
            }
            callback.invoke(result)
        } catch (ex: Exception) {
            callback.invoke(errorMessage())
        }
    }

    /**
     * Builds a new object on each call, with success false and an empty message.
     */
    private fun errorMessage() = JSONObject().apply {
        put("success", false)
        put("message", "")
    }

    override fun onFinalized() {

    }

    override fun onInitialized() {

    }
}
