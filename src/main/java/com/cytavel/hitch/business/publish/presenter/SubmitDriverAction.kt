/*
 * Wraps a presenter.submitDriver call as a no-argument function, so whoever holds it can run the
 * same submission later. Unlike SecurityCenterSubmitListener, both dialogs and both loading
 * callbacks here are non-null; only the two conditions may be null.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

internal class SubmitDriverAction(
    private val presenter: HitchPublishDriverPresenterImpl,
    private val autoReceiveCondition: AutoReceiveCondition?,
    private val loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback,
    private val dialog: AutoTakeOrderDialog,
    private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
    private val orderTrusteeshipDialog: OrderTrusteeshipDialog,
    private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback) : Function0<Unit> {

    /**
     * Each invoke submits again with the same stored arguments.
     */
    override fun invoke() {
        presenter.submitDriver(
            autoReceiveCondition,
            loadingStatusCallback,
            dialog,
            orderTrusteeshipCondition,
            orderTrusteeshipDialog,
            orderTrusteeshipDialogCallback

        )
    }

}
