/*
 * Starts the payment that a banned driver is asked to make. It builds an AllPayCoreModel from the
 * CreateAllPay event's payment order, with the amount formatted by formatMoney, and hands the
 * model to HelloAllPay. Both outcomes are posted through launchWhenResumed, so the resulting toast
 * and dispatch run only while the fragment is resumed. On success it shows a toast and then sends
 * the InitBanned action back to the banned view model.
 */
package com.cytavel.hitch.business.main.driver.v2

import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverBannedUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverBannedUISingleEvent
import com.cytavel.hitch.utils.formatMoney

internal fun HitchDriverAuthSuccessFragmentV2.startBannedPayment(event: HitchDriverBannedUISingleEvent.CreateAllPay) {
    HelloAllPay.createAllPay(
        requireActivity(),
        AllPayCoreModel(
            event.paymentOrder.businessType,
            event.paymentOrder.chargeType,
            event.paymentOrder.amount.formatMoney(),
            event.orderInfoBean
        ).apply {
            title = event.paymentOrder.payMainTitle
            subTitle = event.paymentOrder.paySubTitle
        },
        object : AggregateResultListener {
            override fun onSuccess() {
                this@startBannedPayment.lifecycleScope.launchWhenResumed {
                    toastMessage("支付成功")
                    bannedViewModel
                        .dispatch(HitchDriverBannedUIAction.InitBanned)
                }
            }

            // A null result falls back to a generic failure message, and the error code is not
            // shown to the user.
            override fun onFail(code: Int, result: String?) {
                this@startBannedPayment.lifecycleScope.launchWhenResumed {
                    toastMessage(result ?: "支付失败")
                }
            }
        }
    )
}
