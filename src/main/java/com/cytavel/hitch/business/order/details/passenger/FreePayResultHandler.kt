/*
 * Turns a free-pay check result into the next payment flow. Loading is hidden first, so both
 * outcomes clear it. Status 2 tracks a success point and emits the info unchanged. Any other
 * status tracks a failure point, shows an error and returns the view model's checkout flow.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * 处理免密支付结果的流
 */
internal class FreePayResultHandler(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) {

    fun handle(prePaymentOrderInfo: PrePaymentOrderInfo): Flow<Any?> {
        with(activity) {
            hideLoading()
            return if(prePaymentOrderInfo.freePayStatus == 2) {
                HitchUbt.trackBasePoint(
                    BasePointUbtEvent(
                        "pay_free_pay_success",
                        "hitch"
                    )
                )
                flowOf(prePaymentOrderInfo)
            } else {
                HitchUbt.trackBasePoint(
                    BasePointUbtEvent(
                        "pay_free_pay_failed",
                        "hitch"
                    )
                )
                showError(
                    getString(R.string.hitch_free_pay_failed)
                )
                // The checkout flow becomes the returned flow, so the caller's collector receives
                // checkout results instead of this info.
                vm.checkout(this, prePaymentOrderInfo)
            }
        }
    }
}
