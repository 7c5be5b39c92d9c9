/*
 * Begins the payment step. When the detail's agreePay is set, it shows the free-pay loading
 * message on the activity; when agreePay is false, nothing happens.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import kotlinx.coroutines.flow.FlowCollector

internal class GoPayFlow(
    private val detail: PassengerOrderDetail,
    private val activity: HitchOrderDetailPassengerConfirmActivity
) {

    suspend operator fun invoke(collector: FlowCollector<PrePaymentOrderInfo>) {
        // 用户已同意支付时，展示免密支付的加载提示
        if (detail.agreePay) {
            activity.showLoading(
                activity.getString(R.string.hitch_free_pay_loading)
            )
        }

    }
}
