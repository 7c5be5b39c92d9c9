/*
 * Runs the cancel flow for one hitch order, choosing the driver or passenger path from
 * cancelOrderInfo.type. getPreCancelData fetches pre-cancel details, stores them in
 * preCancelEntity and shows their tips. cancelSubmit and submitEmptyReason later read that stored
 * entity, so they behave fully only after that fetch has succeeded. A successful submit cancels
 * through the role's repository, then records the reason, tracks the status, posts RefreshEvent(3)
 * and finishes the view. Each network call runs in a coroutine launched on the presenter after
 * showLoading, with this presenter passed as the repository callback.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.api.PreCancelRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.PreCancelEntity
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Every request reads its guids, type and status from cancelOrderInfo, sending an empty string for
 * a missing guid and -1 for a missing status.
 */
class CommonOrderCancelPresenterImpl(orderInfo: CancelOrderInfo,
                                     context: Context,
                                     var view: CommonOrderCancelPresenter.View) : AbstractMustLoginPresenter(context, view), CommonOrderCancelPresenter {

    var cancelOrderInfo = orderInfo
    /**
     * Stays null until getPreCancelData succeeds with non-null data. While it is null, submissions
     * send a null notBlame and drivers always get the default rule page.
     */
    var preCancelEntity: PreCancelEntity? = null

    // type 2 = driver, type 1 = passenger; only statuses 20 and 30 are reported
    private fun trackCancelStatus() {
        // A type other than 1 or 2 posts nothing. The inner else -> return leaves the whole
        // method, so a driver order with status 10 posts no event.
        when (cancelOrderInfo.type) {
            2 -> {
                val event = when (cancelOrderInfo.status) {
                    20 -> "hitch_driv_journey_cancel_20"
                    30 -> "hitch_driv_journey_cancel_30"
                    else -> return
                }
                HitchSiNanManager.postSiNanData(event)
            }
            1 -> {
                val event = when (cancelOrderInfo.status) {
                    20 -> "hitch_pax_journey_cancel_20"
                    30 -> "hitch_pax_journey_cancel_30"
                    else -> return
                }
                HitchSiNanManager.postSiNanData(event)
            }
        }
    }

    override fun getPreCancelData() {
        view.showLoading()
        coroutine.launch {
            val req = PreCancelRequest()
            // Both roles send the passenger journey guid as orderGuid.
            req.orderGuid = cancelOrderInfo.passengerJourneyGuid ?: ""
            req.userType = cancelOrderInfo.type
            val result = HitchCommonRepo.getPreCancel(req, this@CommonOrderCancelPresenterImpl)
            // The spinner is hidden as soon as the request returns, before the success check, so
            // it clears on both success and failure.
            view.hideLoading()
            if (result.isSuccess) {
                val preCancel = result.data
                if (preCancel != null) {
                    preCancelEntity = result.data
                    val isLate = when (cancelOrderInfo.type) {
                        1 -> preCancel.latecomer
                        2 -> preCancel.latecomer
                        else -> false
                    }
                    val blameAmount = preCancel.blameAmount?.toInt() ?: 0
                    val showBlameTips = blameAmount > 0
                            && blameAmount.formatMoney() == getString(R.string.hitch_RMB_unit)
                    // Tips are shown only when the call succeeded and both data and
                    // makeSureCancelTips are non-null; otherwise the view keeps what it already
                    // shows.
                    preCancel.makeSureCancelTips?.let {
                        view.showPreCancelText(it)
                        view.showRiskPopupText(it.riskPopupText)
                    }
                }
            }
        }
    }

    override fun cancelSubmit(cancelReason: CancleReason?,
                              msg: String?) {
        view.showLoading()
        // Each role cancels through its own repository. The reason is sent only after the cancel
        // succeeds, so a failed cancel never records a reason.
        when (cancelOrderInfo.type) {
            2 -> {
                coroutine.launch {
                    // A driver cancel sends both the driver and passenger journey guids plus the
                    // current status.
                    val result = HitchDriverRepo.driverCancelOrder(cancelOrderInfo.driverJourneyGuid ?: "",
                            cancelOrderInfo.passengerJourneyGuid ?: "",
                            status = cancelOrderInfo.status
                                    ?: -1, callback = this@CommonOrderCancelPresenterImpl)
                    if (!result.isSuccess) {
                        // Result code 520 gets the same RefreshEvent(3) and finish as a successful
                        // cancel, but no reason or tracking. Any other failure returns and leaves
                        // the screen open.
                        if (result.code == 520) {
                            EventBus.getDefault().post(RefreshEvent(3))
                            view.finish()
                        }
                        return@launch
                    }
                    // mergeCancel is fixed to true in both branches, and notBlame is taken from
                    // the stored pre-cancel tips.
                    HitchCommonRepo.updateReason(msg
                            ?: "",
                            cancelOrderInfo.passengerJourneyGuid ?: "",
                            cancelOrderInfo.type,
                            cancelReason?.reasonId,
                            mergeCancel = true,
                            notBlame = preCancelEntity?.makeSureCancelTips?.notBlame)
                    trackCancelStatus()
                    view.hideLoading()
                    EventBus.getDefault().post(RefreshEvent(3))
                    view.finish()
                }
            }
            1 -> {
                coroutine.launch {
                    val result = HitchPassengerRepo.cancelPassengerOrder(cancelOrderInfo.passengerJourneyGuid
                            ?: "",
                            cancelOrderInfo.status ?: -1, callback = this@CommonOrderCancelPresenterImpl)
                    // The exposure log is sent for every passenger cancel attempt, successful or
                    // not. It carries the server code and the message, or an empty string when msg
                    // is null.
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_CANCEL,
                            "code" to result.code.toString(),
                            "errorMessage" to (result.msg ?: ""))
                    if (!result.isSuccess) {
                        return@launch
                    }
                    HitchCommonRepo.updateReason(msg ?: "", cancelOrderInfo.passengerJourneyGuid
                            ?: "",
                            cancelOrderInfo.type,
                            cancelReason?.reasonId,
                            mergeCancel = true,
                            notBlame = preCancelEntity?.makeSureCancelTips?.notBlame)
                    view.hideLoading()
                    trackCancelStatus()
                    EventBus.getDefault().post(RefreshEvent(3))
                    view.finish()
                }
            }
        }
    }

    override fun getCancelReasonList() {
        view.showLoading()
        coroutine.launch {
            // The request carries the passenger journey guid for both roles, with the role type in
            // cancleType.
            val request = CancelReasonListRequest().apply {
                paxOrderGuid = cancelOrderInfo.passengerJourneyGuid ?: ""
                cancleType = cancelOrderInfo.type
            }
            val result = HitchPassengerRepo.getCancelReasonList(request, this@CommonOrderCancelPresenterImpl)
            view.hideLoading()
            if (result.isSuccess) {
                result.data?.let {
                    view.showCancelReasons(it)
                }
            }
        }
    }

    /**
     * Opens a web page instead of submitting anything. Passengers always get the passenger cancel
     * rule URL, and drivers get either the server-provided link or the driver rule URL.
     */
    override fun submitEmptyReason() {
        when (cancelOrderInfo.type) {
            1 -> {
                HitchWebStarter.startUrl(context,
                        HitchH5Helper.getPaxCancelRuleUrl(context))
            }
            2 -> {
                // the driver jump link is only used when it is set and the hit result is 1
                var useLink = true
                val jumpLink = preCancelEntity?.driverCancelJumpLink
                if (TextUtils.isEmpty(jumpLink)) {
                    useLink = false
                } else if (preCancelEntity?.hitResult != 1) {
                    useLink = false
                }
                // Example: a non-empty link with hitResult 1 opens that link. A non-empty link
                // with hitResult 0, an empty link or a missing preCancelEntity opens the driver
                // rule URL. The jumpLink != null check lets Kotlin treat the link as non-null.
                HitchWebStarter.startUrl(context, if (useLink && jumpLink != null) {
                    jumpLink
                } else {
                    HitchH5Helper.getDriverCancelRuleUrl(context)
                })
            }
        }
    }

}
