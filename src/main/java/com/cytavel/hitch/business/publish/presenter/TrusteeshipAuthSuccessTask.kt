/*
 * Holds the order detail, route info and trusteeship dialog state needed to open order
 * trusteeship. Its suspending run passes all of them to presenter.openOrderTrusteeship.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

internal class TrusteeshipAuthSuccessTask(private val presenter: HitchPublishDriverPresenterImpl,
                                         private val detail: DriverOrderDetail,
                                         private val routeInfo: String,
                                         private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
                                         private val orderTrusteeshipDialog: OrderTrusteeshipDialog?,
                                         private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback) {
    /**
     * run must be called from a coroutine; TrusteeshipFaceAuthCallback launches it in the
     * presenter's coroutine after a successful face authentication.
     */
    suspend fun run() {
        presenter.openOrderTrusteeship(
            detail,routeInfo,
            orderTrusteeshipCondition,
            orderTrusteeshipDialog,
            orderTrusteeshipDialogCallback
        )
    }
}
