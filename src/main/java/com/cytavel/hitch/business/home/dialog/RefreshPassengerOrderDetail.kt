/*
 * Refetches the passenger order detail by orderGuid and, only for a successful response with
 * non-null data, stores it on the dialog and refreshes its order views; otherwise the dialog is
 * left unchanged.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

internal suspend fun refreshPassengerOrderDetail(detail: PassengerOrderDetail, dialog: HitchPlatformPaxOrderDialog2) {
    HitchPassengerRepo.getPassengerOrderDetail(detail.orderGuid)
        .takeIf {
            it.isSuccess
        }?.data
        ?.let {
            dialog.orderDetail = it
            dialog.triggerRefreshOrderViews()
        }
}
