/*
 * Turns the outcome of a prepayment order into a toast and a Boolean sent back to Flutter; any
 * Resource that is not Success counts as failure.
 */
package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource

/**
 * 处理预付款下单结果，回传 Flutter。
 *
 * 成功：提示支付成功，向 Flutter 回调 true；
 * 失败：优先展示返回的错误信息（为空时展示本地失败文案），向 Flutter 回调 false。
 */
internal fun handlePayResult(resource: Resource<PrePaymentOrderInfo>,
    activity: Activity?,
    serviceEntity: ServiceEntity
) {
    if (resource is Resource.Success) {
        // With a null activity no toast is shown, but the callback below still fires, so Flutter
        // gets an answer in both branches.
        activity?.let {
            HMUIToast.toastSuccess(it, it.getString(R.string.hitch_pay_success))
        }
        serviceEntity.callback.onCallback(true)
    } else {
        activity?.let {
            HMUIToast.toastFail(
                it, resource.message?.takeIf { message ->
                    message.isNotEmpty()
                } ?: it.getString(R.string.hitch_pay_fail)
            )
        }
        serviceEntity.callback.onCallback(false)
    }
}
