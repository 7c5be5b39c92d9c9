/*
 * Handles the confirm click of the order trusteeship dialog. It passes the condition, dialog and
 * loading callback to the presenter's submitDriverWithPhoneVerification.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

class OrderTrusteeshipConfirmListener(private val presenter: HitchPublishDriverPresenterImpl)
    : OrderTrusteeshipDialog.OnConfirmClickListener {
    override fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        // Only a function value of 1 goes on to submit; any other value returns with nothing done.
        if (condition.function != 1) return
        presenter.submitDriverWithPhoneVerification(
            orderTrusteeshipCondition = condition,
            orderTrusteeshipDialog = dialog,
            orderTrusteeshipDialogCallback = callback
        )
    }

}
