/*
 * Runs an Alipay payment or a deduct-signing flow from the values in a Bundle and reports the
 * outcome through a PayListener. startPay reads "preOrderInfo" and "type". SIGN_TYPE selects
 * signing, and any other type selects payment. Payment calls payV2 on a new thread and posts the
 * raw result map to an AliPayHandler, which turns it into listener callbacks. Signing takes a
 * scheme from the ALIPAY entry of InitPlatformConfigHolder, or a built-in default, and parses the
 * signing response JSON inside the OpenAuthTask callback.
 */
package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.thirdpartyalipay.pay.AliPayHandler
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import org.json.JSONObject

@ThirdPartyPayService(name = "ALIPAY")
class AliPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    companion object {
        const val PAY_OR_PAY_AND_SIGN_TYPE = 0
        const val SIGN_TYPE = 1
    }

    /**
     * Does nothing, and never calls the listener, when the context is not an Activity or the
     * bundle is null.
     */
    override fun startPay(context: Context, bundle: Bundle?, listener: PayListener<String>) {
        if (context is Activity && bundle != null) {
            val orderInfo = bundle.getString("preOrderInfo", "")
            // A missing "type" defaults to 0, so a bundle without it goes to payment.
            val payType = bundle.getInt("type", PAY_OR_PAY_AND_SIGN_TYPE)

            if(SIGN_TYPE == payType){
                signWithSDK(context, listener, orderInfo)
            }
            else {
                payOrPayAndSign(context, listener, orderInfo)
            }
        }
    }

    /** 调用支付宝SDK进行支付 **/
    private fun payOrPayAndSign(context: Activity, listener: PayListener<String>, orderInfo: String?) {
        // The Handler binds to the Looper of the calling thread, so startPay must run on a thread
        // that has one. Results are delivered on that thread.
        val aliPayHandler = AliPayHandler(context)
        aliPayHandler.channelResultListener = channelResultListener
        aliPayHandler.listener = listener
        // payV2 blocks until the Alipay flow ends, so it runs off the calling thread. Only the
        // result map is handed back through the message.
        val payRunnable = Runnable {
            val msg = Message()
            msg.what = AliPayHandler.SDK_PAY_FLAG
            val aliPay = PayTask(context)
            val result = aliPay.payV2(orderInfo, true)
            msg.obj = result as Map<String?, String?>
            aliPayHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }


    /** 调用支付宝SDK进行代扣签约操作 **/
    private fun signWithSDK(context: Activity, listener: PayListener<String>, orderInfo: String){
        val content = HashMap<String, String>()
        content["sign_params"] = orderInfo
        // There are three fallbacks: no ALIPAY config, a config without a bundle, or a bundle
        // without "aliPayScheme". Each yields the same default scheme.
        val schema = (InitPlatformConfigHolder.configMap["ALIPAY"] as PayPlatformConfig?)?.let { config: PayPlatformConfig ->
            config?.bundle?.let {
                val scheme: String = it.getString("aliPayScheme", "payapp://signall.example/sign")
                scheme
            }?:"payapp://signall.example/sign"
        }?:"payapp://signall.example/sign"
        OpenAuthTask(context).execute(schema,
                OpenAuthTask.BizType.Deduct,
                content,
                { resultCode: Int, memo: String?, result: Bundle? ->
                    var msg = memo
                    var code = resultCode
                    // 9000：签约流程已返回，需解析签约结果
                    if(9000 == code){
                        // Failure is preset, so every 9000 path that does not return early reports
                        // a failure. If the result is null, the response is empty, or the JSON
                        // does not parse, the listener gets -9999 with the preset message.
                        code = -9999
                        msg = "签约失败"
                        if(result!=null){
                            val alipaySignResult: String? = result.getString("alipay_user_agreement_page_sign_response")
                            if(!TextUtils.isEmpty(alipaySignResult)){
                                try {
                                    val result = JSONObject(alipaySignResult)
                                    val resultCode = result.optString("code")
                                    if ("10000".equals(resultCode, true)) {
                                        // 用户已完成签约
                                        listener.onSuccess("")
                                        return@execute
                                    }
                                    // For 60001 only the message changes. The code becomes 60001
                                    // on the next line.
                                    if ("60001".equals(resultCode, true)) {
                                        // 用户取消了签约
                                        msg = "签约取消"
                                    }
                                    // A code such as "40004" becomes 40004 and keeps the preset
                                    // failure message. A non-numeric code throws here, is caught,
                                    // and leaves -9999.
                                    code = resultCode.toInt()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // A resultCode other than 9000 reaches this line unchanged, paired with the
                    // SDK's memo.
                    listener.onFailed(code, msg!!)
                },
                false)
    }

}
