/*
 * Republishes an existing driver order by following the same status sequence and success and
 * failure handling as DriverPublishTask. It differs in calling rePublishDriverJourney with the
 * presenter's orderId, and it logs no tracking event. The presenter must hold the order id as well
 * as the route, time, seat count and view before run is called.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

internal class DriverRepublishTask(
    private val autoReceiveCondition: AutoReceiveCondition?,
    private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
    private val presenter: HitchPublishDriverPresenterImpl,
    private val routeInfo: String,
    private val loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
    private val dialog: AutoTakeOrderDialog?,
    private val orderTrusteeshipDialog: OrderTrusteeshipDialog?,
    private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
) {
    suspend fun run() {
        // The loading view appears only for a plain republish or for auto-receive without a
        // dialog; each present condition's callback gets status 1 first.
        if (autoReceiveCondition == null && orderTrusteeshipCondition == null) {
            presenter.view.showLoading()
        } else {
            if (null != autoReceiveCondition) {
                loadingStatusCallback?.callback(1)
                if (null == dialog) {
                    presenter.view?.showLoading()
                }
            }
            if (null != orderTrusteeshipCondition) {
                orderTrusteeshipDialogCallback?.callback(1)
            }
        }
        // The presenter is passed positionally as the final callback argument, after the friend
        // flag mapped to 1 or 0.
        val response = HitchDriverRepo.rePublishDriverJourney(
            HitchRouteAddr.fromRouteAddress(presenter.startAddress),
            HitchRouteAddr.fromRouteAddress(presenter.endAddress),
            presenter.planStartTime,
            presenter.peopleCount,
            presenter.orderId,
            autoReceiveCondition,
            if (presenter.isFriendChecked) 1 else 0,
            presenter
        )

        // A response that is neither success nor API failure leaves the state as it was set before
        // the call.
        if (response.isSuccess) {
            val orderDetail = response.data
            if (autoReceiveCondition == null && orderTrusteeshipCondition == null) {
                presenter.driverPublishSuccess(orderDetail, routeInfo)
            } else {
                // Both conditions can be set, in which case auto-receive is handled before
                // trusteeship.
                if (null != autoReceiveCondition) {
                    if (null != dialog) {
                        loadingStatusCallback?.callback(2)
                        presenter.driverPublish(dialog, orderDetail, routeInfo)
                        // Status 2 is reported and the dialog gets the order detail, then it is
                        // closed after 1000 ms through the presenter's delayHandler.
                        presenter.delayHandler.postDelayed({ dismissDialog(dialog) }, 1000L)
                    } else {
                        presenter.driverPublishSuccess(orderDetail, routeInfo)
                    }
                }
                if (null != orderTrusteeshipCondition) {
                    presenter.driverPublish(orderTrusteeshipDialog, orderDetail, routeInfo)
                    // Opens trusteeship with the same order detail after passing that detail to
                    // the trusteeship dialog.
                    presenter.openOrderTrusteeship(
                        orderDetail,
                        routeInfo,
                        orderTrusteeshipCondition,
                        orderTrusteeshipDialog,
                        orderTrusteeshipDialogCallback
                    )
                }
            }
            // Called on every successful republish.
            presenter.submitDriverRoute()
        } else if (response.isApiFailed) {
            // Each set condition's callback receives -1 after loading is hidden.
            presenter.view.hideLoading()
            if (null != autoReceiveCondition) {
                loadingStatusCallback?.callback(-1)
            }
            if (null != orderTrusteeshipCondition) {
                orderTrusteeshipDialogCallback?.callback(-1)
            }
            // Passes the failure details plus all of this task's inputs to the presenter's shared
            // failure handler.
            presenter.driverPublishFail(
                response.code,
                response.msg,
                response.data?.commonAlert,
                routeInfo,
                autoReceiveCondition,
                loadingStatusCallback,
                dialog,
                orderTrusteeshipCondition,
                orderTrusteeshipDialog,
                orderTrusteeshipDialogCallback
            )
        }
    }

    private fun dismissDialog(dialog: AutoTakeOrderDialog?) {
        dialog?.dismiss()
    }
}
