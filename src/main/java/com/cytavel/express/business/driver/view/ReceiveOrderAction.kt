/*
 * Accepts the order, first showing a confirmation dialog when the order asks for one; both paths
 * end in view.receiverOrder.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.business.driver.dialog.ExpressSecondConfirmDialog
import com.cytavel.hitch.business.base.HitchBaseActivity

internal class ReceiveOrderAction(private val view: ExpressDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        // Both fields must equal 1. For example, homeDeliveryType 1 with deliveryConfirmationPopup
        // 0, or any null in the chain, skips the dialog.
        val openConfirm =
            view.matchInfo?.matchOrder?.homeDeliveryType == 1 && (
                    view.matchInfo?.matchOrder?.deliveryConfirmationPopup == 1)
        if (openConfirm) {
            val expressSecondConfirmDialog = ExpressSecondConfirmDialog.newInstance()
            expressSecondConfirmDialog.setCommonRule(view.matchInfo?.matchOrder?.deliverPopupInfo)
            expressSecondConfirmDialog.setCallback(ReceiveOrderConfirmCallback(view))
            // The view's context must be a HitchBaseActivity for this cast to succeed.
            expressSecondConfirmDialog.show((view.context as HitchBaseActivity).supportFragmentManager)
        } else {
            view.receiverOrder()
        }
    }
}
