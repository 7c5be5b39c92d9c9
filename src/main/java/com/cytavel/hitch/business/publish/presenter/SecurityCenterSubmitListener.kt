/*
 * Resumes a driver submission once the security center flow reports back. It holds every argument
 * of presenter.submitDriver and replays them when onActivityResult arrives. onArrival and onLost
 * do nothing.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Intent

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.middle.securitycenter.SecurityCenterStarter

/**
 * All six stored values may be null and are passed to submitDriver as given, nulls included.
 */
class SecurityCenterSubmitListener(
    private val presenter: HitchPublishDriverPresenterImpl,
    private val autoReceiveCondition: AutoReceiveCondition?,
    private val loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
    private val dialog: AutoTakeOrderDialog?,
    private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
    private val orderTrusteeshipDialog: OrderTrusteeshipDialog?,
    private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?) : SecurityCenterStarter.OnSecurityCenterCompleteListener {

    override fun onArrival() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode, resultCode and data are not read, so every result leads to the same
        // submitDriver call.
        presenter.submitDriver(
            autoReceiveCondition,
            loadingStatusCallback,
            dialog,
            orderTrusteeshipCondition,
            orderTrusteeshipDialog,
            orderTrusteeshipDialogCallback

        )
    }

    override fun onLost() {
    }
}
