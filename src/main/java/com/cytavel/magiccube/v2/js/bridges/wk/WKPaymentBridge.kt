/*
 * Starts an AllPay payment from the JS "payment" call and reports the outcome by calling functions
 * on the JS argument object. invoke requires a live bridge, an Activity context and a config, then
 * takes the first element of the JS array as the argument object. It serializes that object's
 * "params" map with fastjson and parses it into an AllPayCoreModel, parsing "payList" separately
 * into OrderInfoBean entries. HelloAllPay.createAllPayWithCallback runs the payment. Its callback
 * checks that the main JS object is not released and the context is alive, then switches to the
 * main thread and calls "success" or "error" on the argument object.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runOnMainThread
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.publicbundle.utils.JsonUtils

/**
 *Des：唤起allpay支付
 *{
 * "method": "payment",
 * "params": {...}
 * }
 */
class WKPaymentBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, jsArray: IWKJSArray?) {
        if (!isAlive()) {
            return
        }
        val activity = context as? Activity ?: return
        if (config == null) {
            return
        }
        // None of these early returns reports anything to JS.
        val json = jsArray ?: return
        val valueWrapper = json.getObject(0) ?: return
        if (valueWrapper.isNull() || valueWrapper.isUndefined()) {
            return
        }
        // A missing params map falls back to an empty map, so parsing still runs on "{}".
        val requestBody = valueWrapper.getMap("params") ?: hashMapOf<String,Any?>()
        val allPayCoreModel = JsonUtils.fromJson(JSONObject.toJSONString(requestBody), AllPayCoreModel::class.java)
        val listBean = requestBody["payList"]
        // payList is re-serialized on its own and replaces orderInfoBean only when it parses to a
        // non-empty list. Otherwise the value from the whole-map parse stays.
        if (listBean != null) {
            val orderInfoBeans = JsonUtils.fromJsonList(JSONObject.toJSONString(listBean), OrderInfoBean::class.java)
            if (orderInfoBeans != null && orderInfoBeans.isNotEmpty()) {
                allPayCoreModel.orderInfoBean = orderInfoBeans
            }
        }
        HelloAllPay.createAllPayWithCallback(activity, allPayCoreModel, object : PayResultDetailCallback() {
            override fun onSuccess(data: Map<String, Any>) {
                super.onSuccess(data)
                // These checks drop late results once the JS side has been released or the context
                // is no longer alive.
                if (main.isReleased()) {
                    return
                }
                if (!UIUtils.isContextAlive(context)) {
                    return
                }
                runOnMainThread {
                    val result = hashMapOf<String, Any?>(
                        "msg" to "支付成功"
                    )
                    // For example, an empty data map yields only {msg: "支付成功"}, while a non-empty
                    // map is added under "data".
                    if (data.isNotEmpty()) {
                        result["data"] = data
                    }
                    callJs(valueWrapper, "success", WKJSArray(main.getContext()).pushValue(JSHelper.toJSObject(result, main.getContext())))
                }
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                if (main.isReleased()) {
                    return
                }
                if (!UIUtils.isContextAlive(context)) {
                    return
                }
                runOnMainThread {
                    // The error function receives only the message string, and the code is not
                    // passed on.
                    callJs(valueWrapper, "error", WKJSArray(main.getContext()).pushString(msg))
                }
            }
        })
    }

    override fun getName(): String {
        return "payment"
    }


}
