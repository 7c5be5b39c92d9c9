/*
 * Queries the free-pay status for the dialog's current order with chargeType 1 and passes
 * successful non-null data to the dialog's handlePrePayInfo.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.model.details.model.api.FreePayStatusQueryRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

internal suspend fun runFreePayStatusQuery(dialog: HitchPlatformPaxOrderDialog2, info: PrePaymentOrderInfo) {
    val response = HitchPassengerRepo.queryFreePayStatus(FreePayStatusQueryRequest().apply {
        // If the dialog has no order detail, the query is sent with an empty order guid.
        paxOrderGuid = dialog.orderDetail?.orderGuid ?: ""
        chargeType = 1
    })
    response
        .takeIf {
            it.isSuccess
        }?.data
        ?.let {
            dialog.handlePrePayInfo(it)
        }
    // fall back to the given pre-payment info when the query itself failed
    if (response.isApiFailed) {
        dialog.handlePrePayInfo(info)
    }
}
