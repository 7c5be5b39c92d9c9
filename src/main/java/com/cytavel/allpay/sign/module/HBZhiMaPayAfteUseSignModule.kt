package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.helper.GetOrderVoucherResultHelper
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.publicbundle.utils.JsonUtils
import java.lang.ref.WeakReference

/**
 * 芝麻先享后付: confirms the order voucher in Alipay with signParams, then polls the voucher's
 * result (GetOrderVoucherResultHelper).
 */
class HBZhiMaPayAfteUseSignModule(activity: Activity) : BaseSignModule(activity) {

    companion object {
        private const val FIRST_QUERY_DELAY_MS = 1000L
        private const val QUERY_INTERVAL_MS = 2000L
        private const val RESULT_USER_CANCEL = "6001"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private var orderInfo: CreateOrderOfZhiMaPayAfterUseBean? = null

    override fun doSign(originRequest: String) {
        orderInfo = JsonUtils.fromJson(originRequest, CreateOrderOfZhiMaPayAfterUseBean::class.java)
        // payV2 blocks, so it runs on its own thread and the result comes back to the main thread.
        Thread {
            val result = PayTask(activity).payV2(signParams, true)
            mainHandler.post { onPayResult(result?.get("resultStatus")) }
        }.start()
    }

    private fun onPayResult(resultStatus: String?) {
        if (isActivityGone()) {
            return
        }
        if (resultStatus == RESULT_USER_CANCEL) {
            orderInfo?.also {
                HBSignTrack.payAfterUseResult(it, HBSignTrack.SignResultTrackBean().apply {
                    resultCode = 3
                    failMsg = ZMPayAfterUseError.USER_CANCEL.errorMsg
                })
            }
            listener?.onFail(ZMPayAfterUseError.USER_CANCEL.errorCode, ZMPayAfterUseError.USER_CANCEL.errorMsg)
            return
        }
        // Any other status is settled by the voucher's state on the server.
        var retryCount = 5
        InitDataHolder.getAllPayConfig()?.paySwitchConfig?.payWithSignHandler?.also { retryCount = it.retryCount }
        GetOrderVoucherResultHelper(
            WeakReference(activity), FIRST_QUERY_DELAY_MS, QUERY_INTERVAL_MS, retryCount,
            HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type
        ).startQuery(orderInfo, onSuccess = {
            listener?.onSuccess()
        }, onFailed = { code, msg ->
            listener?.onFail(code, msg)
        })
    }
}
