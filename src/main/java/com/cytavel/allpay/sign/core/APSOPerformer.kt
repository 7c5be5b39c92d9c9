package com.cytavel.allpay.sign.core

import android.app.Activity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean

/**
 * Stand-in for the Zhima pay-after-use (芝麻先享后付) order service: the server request that turns
 * an order voucher into sign params is not in this tree, so an order that is complete still ends
 * as failed; an incomplete one fails as it would before any request.
 */
class APSOPerformer {

    fun sign(activity: Activity, order: CreateOrderOfZhiMaPayAfterUseBean?, listener: OnSignResultListener?) {
        if (order == null || !order.isAvailable) {
            listener?.onFail(SignCommonError.OTHER_ERROR.code, "订单信息不完整")
            return
        }
        listener?.onFail(ZMPayAfterUseError.ORDER_FAILED_ERROR.errorCode, ZMPayAfterUseError.ORDER_FAILED_ERROR.errorMsg)
    }
}
