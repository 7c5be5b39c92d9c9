/*
 * Forwards each loading status reported through the dialog's callback interface to the dialog's
 * confirm-button text setter.
 */
package com.cytavel.hitch.business.publish.view

internal class OrderTrusteeshipDialogStatusCallback(private val dialog: OrderTrusteeshipDialog):
    OrderTrusteeshipDialog.LoadingStatusCallback {
    override fun callback(status: Int) {
        dialog.setLoadingConfirmBtnText(status)
    }
}
