/*
 * Runs HelloAllPay's sign-and-pay V2 flow for the JS "payAndSign" call. It converts the "params"
 * object to JSON text and parses it into a PayWithSignModelV2. It then resolves the proto's
 * context to an Activity and passes both to payWithSignV2. The listener reports back through the
 * proto with either a null-data success or an error carrying the library's message.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.publicbundle.utils.JsonUtils

/**
 *<pre>
 *      desc   :  HelloAllPay 提供的一步签约支付，常规V2 版本
 *      example:
 *          this.$jsb.payAndSign({
 *           params: {...}
 *      })
 *</pre>
 */
class WKPayAndSignBridge : ICardJSBridge {

    companion object {
        const val API_NAME = "payAndSign"
    }

    override fun init() {
    }

    override fun bind(proto: IJSBridgeProto) {

        // A missing args object and a missing or non-object params both end in the same error
        // below.
        val params = proto.getArgs()?.optJSONObject("params")

        if (params == null) {
            proto.callbackError(-1, "入参不可用", null);
            return
        }

        val paramsModel = JsonUtils.fromJson(
            params.toString(),
            PayWithSignModelV2::class.java
        )

        if (paramsModel == null) {
            proto.callbackError(-1, "入参不可用", null);
            return
        }

        val ctx = UIUtils.getActivity(proto.getContext())

        if (ctx == null) {
            proto.callbackError(-1, "上下文错误", null);
            return
        }

        HelloAllPay.payWithSignV2(ctx, paramsModel, object : AggregateResultListener {

            override fun onSuccess() {
                // The listener can fire after the screen is gone. In that case, when
                // UIUtils.isContextAlive reports the activity as not alive, the result is dropped
                // and JS gets no reply.
                if (!UIUtils.isContextAlive(ctx)) {
                    return
                }
                proto.callbackSuccess(null);
            }

            override fun onFail(code: Int, msg: String?) {
                if (!UIUtils.isContextAlive(ctx)) {
                    return
                }
                // The library's code argument is not forwarded, so every failure reaches JS as -1,
                // and a null msg becomes an empty string.
                proto.callbackError(-1, msg ?: "", null);
            }
        })


    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}
