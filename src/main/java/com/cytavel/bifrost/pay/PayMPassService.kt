/*
 * Routes bridge requests, each a JSON object carrying a method field, to payment operations on
 * HelloAllPay and reports the outcome as a JSON object through a callback. doAction picks a
 * handler by method. Most handlers re-serialize the params, parse them into a request model, start
 * the matching HelloAllPay call and turn its listener's success or failure into objects built by
 * successMessage or errorMessage. Listener results are passed on only while the Activity is
 * neither destroyed nor finishing, so a caller can receive no reply at all if the screen closes
 * first. The class holds no state between calls.
 */
package com.cytavel.bifrost.pay

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Requests reach this class only through doAction; the two lifecycle overrides below are empty.
 */
@BifrostService(name = "platformPay")
class PayMPassService : BaseBiFrostPlugin() {

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    companion object {

        /**
         * Each value must match the incoming params["method"] exactly, since doAction compares
         * them as plain strings in its when block.
         */
        const val PAY_WITH_SIGN = "ppay_payWithSign"
        const val PAY_BASIC_INFO = "ppay_basicInfo"
        const val PRE_AUTH_FREEZE = "ppay_preAuthFreeze"
        const val SIGN_WITHOUT_PASSWORD_CONTRACT = "ppay_signWithoutPasswordContract"
        const val CREATE_ORDER_OF_ZHI_MA_PAY_AFTER_USE = "ppay_createOrderOfZhiMaPayAfterUse"
        const val AROUSE_PAY_DESK = "ppay_arousePayDesk"
    }

    private fun arousePayDesk(
        context: Activity,
        jsonObject: JSONObject,
        callback: (result: JSONObject) -> Unit
    ) {
        // The whole request object, including the method key and payList, is first mapped onto
        // AllPayCoreModel; payList is then parsed again on its own as OrderInfoBean entries.
        val coreModel = JsonUtils.fromJson(JSONObject.toJSONString(jsonObject), AllPayCoreModel::class.java)
        // The order list is parsed separately and only replaces the model's list when it is not empty
        jsonObject.getJSONArray("payList")?.apply {
            JsonUtils.fromJsonList(
                JSONObject.toJSONString(this),
                OrderInfoBean::class.java
            )?.apply { if (isNotEmpty()) coreModel.orderInfoBean = this }
        }

        HelloAllPay.createAllPayWithCallback(
            context,
            coreModel,
            object : PayResultDetailCallback() {

                // Each listener method calls super first, then forwards the result only if the
                // Activity is still alive; otherwise the JS callback is never invoked for this
                // request.
                override fun onFail(code: Int, msg: String) {
                    super.onFail(code, msg)
                    if (!context.isDestroyed && !context.isFinishing) callback(errorMessage(code, msg))
                }

                override fun onSuccess(result: Map<String, Any>) {
                    super.onSuccess(result)
                    if (!context.isDestroyed && !context.isFinishing) callback(successMessage(result))
                }
            }
        )
    }

    private fun basicInfo(
        context: Activity,
        paramsJson: String,
        callback: (result: JSONObject) -> Unit
    ) {
        // Replies at once with no SDK call. For example, if pluginVersion is "1.2", the reply is
        // {"success":true,"data":{"coreVersion":"1.2"}}.
        callback(
            successMessage(
                mapOf("coreVersion" to PayDataHolder.pluginVersion)
            )
        )
    }

    private fun createOrderOfZhiMaPayAfterUse(
        context: Activity, paramsJson: String,
        callback: (result: JSONObject) -> Unit
    ) {
        // Receives the full params string, method key included, so the bean is read from the same
        // object that selected this handler.
        val bean = JsonUtils.fromJson(paramsJson, CreateOrderOfZhiMaPayAfterUseBean::class.java)
        HelloAllPay.signZhiMaPayAfterUse(
            context, bean,
            object : OnSignResultListener {
                override fun onFail(code: Int, msg: String) {
                    if (!context.isDestroyed && !context.isFinishing) callback(errorMessage(code, msg))
                }

                override fun onSuccess() {
                    if (!context.isDestroyed && !context.isFinishing) callback(successMessage())
                }
            }
        )
    }

    /**
     * Every failure shares one shape: success false, the message text and a numeric errorCode.
     * doAction uses -1 for its own errors, and the listeners pass through their own codes.
     */
    private fun errorMessage(code: Int, message: String): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("message", message)
            put("errorCode", code)
        }
    }

    private fun payWithSign(
        context: Activity,
        paramsJson: String,
        callback: (result: JSONObject) -> Unit
    ) {
        // Like the other sign and freeze handlers, this sends back successMessage() with no data,
        // because the listener's onSuccess has no result to forward.
        val bean = JsonUtils.fromJson(paramsJson, PayWithSignModelV2::class.java)

        HelloAllPay.payWithSignV2(
            context,
            bean,
            object : AggregateResultListener {
                override fun onFail(code: Int, msg: String) {
                    if (!context.isDestroyed && !context.isFinishing) callback(errorMessage(code, msg))
                }

                override fun onSuccess() {
                    if (!context.isDestroyed && !context.isFinishing) callback(successMessage())
                }
            }
        )
    }

    private fun preAuthFreeze(
        context: Activity, paramsJson: String,
        callback: (result: JSONObject) -> Unit
    ) {
        val freezeModel = JsonUtils.fromJson(paramsJson, FreezeModel::class.java)
        HelloAllPay.startFreezeSign(
            context, freezeModel,
            object : OnSignResultListener {
                override fun onFail(code: Int, msg: String) {
                    if (!context.isDestroyed && !context.isFinishing) callback(errorMessage(code, msg))
                }

                override fun onSuccess() {
                    if (!context.isDestroyed && !context.isFinishing) callback(successMessage())
                }
            }
        )
    }

    private fun signWithoutPasswordContract(
        context: Activity, json: String,
        callback: (result: JSONObject) -> Unit
    ) {
        val bean = JsonUtils.fromJson(json, SignContractBean::class.java)
        HelloAllPay.signContract(
            context, bean,
            object : OnSignResultListener {
                override fun onFail(code: Int, msg: String) {
                    if (!context.isDestroyed && !context.isFinishing) callback(errorMessage(code, msg))
                }

                override fun onSuccess() {
                    if (!context.isDestroyed && !context.isFinishing) callback(successMessage())
                }
            }
        )
    }

    /**
     * The data key is added only when a map is given, so a call with no argument yields just
     * {"success":true}.
     */
    private fun successMessage(data: Map<String, Any>? = null): JSONObject {
        return JSONObject().apply {
            put("success", true)
            data?.let {
                put("data", it)
            }
        }
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing or non-string method becomes "", which matches no constant and falls to
            // the else branch, giving errorMessage(-1, ...).
            val method = params["method"] as? String ?: ""
            when (method) {
                PAY_BASIC_INFO -> basicInfo(context, JSONObject.toJSONString(params), callback)
                PAY_WITH_SIGN -> payWithSign(context, JSONObject.toJSONString(params), callback)
                // Only this handler gets the JSONObject itself, because it needs getJSONArray for
                // payList; the other handlers get the params serialized back to a string.
                AROUSE_PAY_DESK -> arousePayDesk(context, params, callback)
                CREATE_ORDER_OF_ZHI_MA_PAY_AFTER_USE -> createOrderOfZhiMaPayAfterUse(context, JSONObject.toJSONString(params), callback)
                PRE_AUTH_FREEZE -> preAuthFreeze(context, JSONObject.toJSONString(params), callback)
                SIGN_WITHOUT_PASSWORD_CONTRACT -> signWithoutPasswordContract(context, JSONObject.toJSONString(params), callback)
                else -> callback(errorMessage(-1, "暂不支持该功能"))
            }
        } catch (e: Exception) {
            // Only exceptions thrown while this call runs, for example during parsing or while
            // starting an SDK call, land here and are reported with code -1.
            callback(errorMessage(-1, "调用出错"))
        }
    }
}
