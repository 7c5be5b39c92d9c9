/*
 * Serves tiny app payment requests. doAction turns params back into a JSON string and routes on
 * the func field: signWithoutPasswordContract goes to contract signing, and every other value, a
 * missing one included, goes to pay. Both paths parse that string into a bean and hand it to
 * HelloAllPay with a listener. The listener later reports a JSONObject with success and message to
 * the callback. Exceptions thrown while dispatching are caught in doAction and reported as a
 * failure carrying the exception message.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bifrost.jsbridge.bean.BiFrostPayEntity
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils

class BiFrostPaymentAPI : BaseBiFrostPlugin() {
    companion object {
        const val PAYMENT_API_KEY = "requestPayment"
    }

    /**
     * When the string cannot be parsed into an entity, this returns a failure with the parameter
     * error message. The elvis at the end fires only on a null entity, because the let block ends
     * in also and yields the non-null model.
     */
    private fun pay(param: String, context: Activity, callback: ((JSONObject) -> Unit)) {
        val obj: BiFrostPayEntity? = JsonUtils.fromJson(param, BiFrostPayEntity::class.java)
        obj?.let { entity ->
            val orderInfoBeanList = arrayListOf<OrderInfoBean>()
            // A missing payList leaves the order list empty. Each present item becomes an
            // OrderInfoBean, with null fields replaced by empty strings.
            entity.payList?.let { list ->
                list.map {
                    OrderInfoBean().apply {
                        amount = it.amount ?: ""
                        guid = it.guid ?: ""
                        businessType = it.businessType ?: ""
                        orderId = it.orderId ?: ""
                        type = it.type ?: ""
                    }
                }.toCollection(orderInfoBeanList)
            }
            AllPayCoreModel(entity.businessType ?: "",
                entity.businessScene ?: "",
                entity.payMoney ?: "",
                orderInfoBeanList,
                false,
                "",
                "",
                entity.adCode ?: "",
                entity.cityCode ?: "").apply {
                // title and subTitle are not constructor arguments, so they are set on the model
                // after it is built.
                title = entity.title
                subTitle = entity.subTitle
            }.also {
                HelloAllPay.createAllPay(context, it, object : AggregateResultListener {
                    // The result code is dropped here; only the result text reaches the tiny app.
                    override fun onFail(code: Int, result: String) {
                        val info = JSONObject()
                        info.put("success", false)
                        info.put("message", result)
                        callback.invoke(info)
                    }

                    override fun onSuccess() {
                        val info = JSONObject()
                        info.put("success", true)
                        info.put("message", "支付成功")
                        callback.invoke(info)
                    }

                })
            }
        } ?: callback.invoke(JSONObject().apply {
            put("success", false)
            put("message", "支付参数错误")
        })
    }

    /**
     * Both listener methods return without calling back when the activity is destroyed or
     * finishing, so a closed page gets no reply. Unlike pay, a failure here also carries
     * errorCode.
     */
    private fun signWithoutPasswordContract(param: String, context: Activity, callback: ((JSONObject) -> Unit)) {
        val bean: SignContractBean = JsonUtils.fromJson(param, SignContractBean::class.java)
        HelloAllPay.signContract(context, bean, object : OnSignResultListener {
            override fun onFail(code: Int, msg: String) {
                try {
                    if (context.isDestroyed || context.isFinishing) return
                    val info = JSONObject()
                    info.put("success", false)
                    info.put("message", msg)
                    info.put("errorCode", code)
                    callback.invoke(info)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onSuccess() {
                if (context.isDestroyed || context.isFinishing) return
                val info = JSONObject()
                info.put("success", true)
                info.put("message", "签约成功")
                callback.invoke(info)
            }

        })
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // Serializing params lets pay and signWithoutPasswordContract map them onto their bean
            // classes through JsonUtils.
            val param = JSONObject.toJSONString(params)
            when (params.get("func")) {
                "signWithoutPasswordContract" -> {
                    signWithoutPasswordContract(param, context, callback)
                }
                else -> {
                    pay(param, context, callback)
                    // Tracking runs after pay returns. It passes the func value, or an empty
                    // string when func is absent or not a String.
                    StandardCashierTrack.trackPayFunc("MPASS",
                        params.getString("businessType"),
                        params.getString("businessScene"),
                        params.get("func") as? String ?: "",
                        null)
                }
            }
        } catch (e: Exception) {
            val info = JSONObject()
            info.put("success", false)
            info.put("message", e.message ?: "")
            callback.invoke(info)
        }
    }

    override fun onFinalized() {}

    override fun onInitialized() {}
}
