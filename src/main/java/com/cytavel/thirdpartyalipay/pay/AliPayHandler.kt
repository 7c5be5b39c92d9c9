/*
 * Receives the raw payV2 result map on its own thread and turns resultStatus into PayListener
 * callbacks. It notifies the optional channel listener first. Messages whose what is not
 * SDK_PAY_FLAG are ignored.
 */
package com.cytavel.thirdpartyalipay.pay

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.cytavel.thirdpartyalipay.model.entity.PayResult
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener
import java.lang.ref.WeakReference

internal class AliPayHandler(context: Context) : Handler() {

    companion object {
        const val SDK_PAY_FLAG = 0x1
    }

    /** 支付结果监听器 **/
    var listener: PayListener<String>? = null

    /** 第三方支付渠道结果事件监听 **/
    var channelResultListener: PayChannelResultListener? = null

    /**
     * The context is held weakly. If it has been collected by the time the message arrives, no
     * listener is called.
     */
    private val wr = WeakReference<Context>(context)

    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message) {
        if (msg.what == SDK_PAY_FLAG) {
            @Suppress("UNCHECKED_CAST")
            val payResult = PayResult(msg.obj as Map<String?, String?>)

            // A missing status becomes "", which falls to the final branch and reports -1001 with
            // an empty code suffix.
            val resultInfo = payResult.resultStatus ?: ""
            if (wr.get() != null) {
                // Neither listener is called unless the PayListener is set.
                listener?.let {
                    channelResultListener?.let {
                        // The channel listener receives "SUCCESS" for 9000 and the raw status
                        // string for everything else.
                        val channelResult = if (TextUtils.equals(resultInfo, "9000")) "SUCCESS" else resultInfo
                        channelResultListener?.onResult(channelResult)
                    }

                    // Statuses 8000, 5000 and 6004 map to -1004. Every other non-success status
                    // maps to -1001, including unknown ones.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        listener?.onSuccess("支付成功")
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        listener?.onFailed(-1004, "支付结果处理中，请勿重复支付，稍后再查询支付结果")
                    } else if (TextUtils.equals(resultInfo, "4000")) {
                        listener?.onFailed(-1001, "支付失败")
                    } else if (TextUtils.equals(resultInfo, "5000")) {
                        listener?.onFailed(-1004, "支付失败，错误码5000")
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        listener?.onFailed(-1001, "已取消支付")
                    } else if (TextUtils.equals(resultInfo, "6002")) {
                        listener?.onFailed(-1001, "网络异常，请稍后再试")
                    } else if (TextUtils.equals(resultInfo, "6004")) {
                        listener?.onFailed(-1004, "支付结果处理中，请勿重复支付，稍后再查询支付结果")
                    } else {
                        listener?.onFailed(-1001, "支付失败，错误码$resultInfo")
                    }
                }

            }
        }
    }
}
