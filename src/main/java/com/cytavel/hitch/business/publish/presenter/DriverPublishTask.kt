/*
 * Publishes a new driver journey built from the presenter's route, time, seat count and friend
 * setting, then routes the result to the presenter. DriverPublishTask covers three modes: a plain
 * publish, an auto-receive publish driven by AutoTakeOrderDialog, and an order-trusteeship publish
 * driven by OrderTrusteeshipDialog, and the last two can run together. Status codes go to the
 * dialog callbacks in order: 1 before the request, 2 on success with an auto-take dialog, and -1
 * on API failure. The presenter must already hold the addresses, time and view before run is
 * called.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class DriverPublishTask(
    private val autoReceiveCondition: AutoReceiveCondition?,
    private val orderTrusteeshipCondition: OrderTrusteeshipCondition?,
    private val presenter: HitchPublishDriverPresenterImpl,
    private val routeInfo: String,
    private val loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback?,
    private val dialog: AutoTakeOrderDialog?,
    private val orderTrusteeshipDialog: OrderTrusteeshipDialog?,
    private val orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback?
) {
    /**
     * Suspends while the repository call runs, then handles the response.
     */
    suspend fun run() {
        // With no conditions, only the presenter's loading view is shown. Otherwise each present
        // condition reports status 1, and the view's loading is shown only for auto-receive
        // without a dialog, so a trusteeship-only publish shows no view loading here.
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

        // the seventh parameter is left at its default value
        val response = HitchDriverRepo.publishDriverJourney(
            HitchRouteAddr.fromRouteAddress(presenter.startAddress),
            HitchRouteAddr.fromRouteAddress(presenter.endAddress),
            presenter.planStartTime,
            presenter.peopleCount,
            autoReceiveCondition,
            if (presenter.isFriendChecked) 1 else 0,
            callback = presenter
        )
        // Logs the response code for every response; a null message is logged as an empty string.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PUBLISHJOURNEY,
            "code" to response.code.toString(),
            "errorMessage" to (response.msg ?: "")
        )

        // A response that is neither success nor API failure takes neither branch.
        if (response.isSuccess) {
            val orderDetail = response.data
            if (autoReceiveCondition == null && orderTrusteeshipCondition == null) {
                presenter.driverPublishSuccess(orderDetail, routeInfo)
            } else {
                // When both conditions are set, the auto-receive handling runs first and the
                // trusteeship handling follows.
                if (null != autoReceiveCondition) {
                    if (null != dialog) {
                        loadingStatusCallback?.callback(2)
                        presenter.driverPublish(dialog, orderDetail, routeInfo)
                        // The dialog is dismissed 1000 ms after it is handed the order detail,
                        // using the presenter's delayHandler rather than this coroutine.
                        presenter.delayHandler.postDelayed({ dismissDialog(dialog) }, 1000L)
                    } else {
                        // Without a dialog, auto-receive falls back to the plain success path.
                        presenter.driverPublishSuccess(orderDetail, routeInfo)
                    }
                }
                if (null != orderTrusteeshipCondition) {
                    presenter.driverPublish(orderTrusteeshipDialog, orderDetail, routeInfo)
                    // The trusteeship dialog is first given the order detail, then the trusteeship
                    // flow opens with the same detail and callback.
                    presenter.openOrderTrusteeship(
                        orderDetail,
                        routeInfo,
                        orderTrusteeshipCondition,
                        orderTrusteeshipDialog,
                        orderTrusteeshipDialogCallback
                    )
                }
            }
            // Runs after every successful response, whichever mode was used.
            presenter.submitDriverRoute()
        } else if (response.isApiFailed) {
            // Loading is hidden on API failure in every mode, even where this task never showed
            // it.
            presenter.view.hideLoading()
            if (null != autoReceiveCondition) {
                loadingStatusCallback?.callback(-1)
            }
            if (null != orderTrusteeshipCondition) {
                orderTrusteeshipDialogCallback?.callback(-1)
            }
            // Hands over every input of this task with the response code, message and any
            // commonAlert, so the presenter has what it needs to retry or show an alert.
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
