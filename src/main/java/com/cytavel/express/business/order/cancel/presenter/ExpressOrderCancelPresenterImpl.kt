/*
 * Drives the cancel flow for an express order from either the passenger or the driver side: it
 * asks the server for pre-cancel details, turns them into a blame case and dialog text, then
 * performs the cancel and opens the cancel-reason screen. loadCancelTips is meant to run first,
 * because its successful response fills cancelReasons and preCancelEntity. confirmCancel later
 * copies cancelReasons into orderInfo before starting ExpressCancelReasonActivity.
 * getCancelBlameType maps order side, time type, payment, arrival and lateness to a
 * CancelBlameType, and getCancelTips and getContinueWaitText turn that type into text. Each
 * network step shows loading, runs in the inherited coroutine and hides loading before it reads
 * the result.
 */
package com.cytavel.express.business.order.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.order.cancel.ExpressCancelReasonActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.express.repo.deliver.model.req.ExpressPreCancelRequest
import com.cytavel.express.repo.deliver.model.res.ExpressPreCancelEntity
import com.cytavel.express.ubt.PageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.config.CancelBlameType
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * orderInfo.type chooses the side in every method: 1 is handled as passenger and 2 as driver.
 * orderInfo is also changed here, since its cancelReasons is set before it is handed to the next
 * screen.
 */
class ExpressOrderCancelPresenterImpl(
    var orderInfo: CancelOrderInfo,
    context: Context,
    var view: ExpressOrderCancelPresenter.View
) :
    AbstractMustLoginPresenter(context, view),
    ExpressOrderCancelPresenter {

    /**
     * Set in this class only after a successful pre-cancel with non-null data, and not cleared by
     * a later failure. While it is null, the driver tracking below sends an empty judge_txt.
     */
    var preCancelEntity: ExpressPreCancelEntity? = null
    /**
     * Holds the reasons from the last successful pre-cancel. If confirmCancel runs before
     * loadCancelTips has succeeded, the reason screen receives an empty list.
     */
    private var cancelReasons = ArrayList<String>()

    override fun loadCancelTips() {
        view.showLoading()
        coroutine.launch {
            val request = ExpressPreCancelRequest().apply {
                // A missing guid is sent as an empty string; the request is not skipped.
                orderGuid = orderInfo.passengerJourneyGuid ?: ""
                userType = orderInfo.type
            }
            val result = DeliverRepo.preCancel(request)
            // Loading is hidden before the result is checked, so it is hidden on both the success
            // path and the failure path.
            view.hideLoading()
            if (result.isSuccess()) {
                val entity = result.data
                if (entity != null) {
                    // order type 1 is the passenger side, 2 the driver side
                    val isPassenger = orderInfo.type == 1
                    // Only latecomer values 1 and 2 are told apart; any other value leaves both
                    // flags false. isLatecomer2 matters only for a paid timeType 3 order with
                    // arriveType 0, and isLatecomer1 only for a paid timeType 3 driver order with
                    // arriveType 1.
                    val isLatecomer1 = entity.latecomer == 1
                    val isLatecomer2 = entity.latecomer == 2
                    val cancelBlameType = getCancelBlameType(
                        isPassenger,
                        entity.timeType,
                        orderInfo.isPaid,
                        entity.driverValidArrive,
                        isLatecomer1,
                        isLatecomer2,
                        entity.blameOwnerType
                    )
                    // A null or non-positive amount gives an empty string, so the messages that
                    // embed the amount are formatted with nothing in that spot. A positive amount
                    // such as 12 becomes the formatted number followed by the currency unit
                    // string.
                    val blameAmountValue = entity.blameAmount?.toInt() ?: 0
                    val blameAmountStr = blameAmountValue.let {
                        if (it > 0)
                            "${it.formatMoney()}${getString(R.string.hitch_RMB_unit)}"
                        else
                            ""
                    }

                    // The cancellation counts come from orderInfo, not from the pre-cancel
                    // response.
                    val tip = getCancelTips(
                        cancelBlameType,
                        orderInfo.numberOfCancellations,
                        orderInfo.maximumCancellations,
                        blameAmountStr
                    )
                    val continueWaitText = getContinueWaitText(cancelBlameType)

                    cancelReasons = entity.cancelReasonList ?: ArrayList()

                    // Server-provided tips are shown only when the object exists and its title is
                    // not empty. A null object and an empty title both fall back to the locally
                    // built dialog, which is why showCancelDialog appears twice.
                    entity.makeSureCancelTips?.let {
                        if (it.title.isEmpty()) {
                            view.showCancelDialog(tip.first, tip.second, continueWaitText)
                        } else {
                            view.showCancelTips(it)
                        }
                    } ?: view.showCancelDialog(tip.first, tip.second, continueWaitText)

                    preCancelEntity = entity
                }
            } else {
                // A failed pre-cancel hides the tips area instead of showing stale content, and
                // reports the error.
                view.showCancelSuccess()
                view.showError(result.getMsg())
            }
            // Runs after the request whatever its outcome, so the retention page view is tracked
            // on every driver call. Missing ubtParams entries and a missing guid are sent as empty
            // strings.
            if (orderInfo.type == 2) {
                PageView.hbird_cancel_retention_page_driv
                    .putBusinessInfo("judge_txt", preCancelEntity?.makeSureCancelTips?.subTitle ?: "")
                    .putBusinessInfo("sub_biz_type", orderInfo.ubtParams["sub_biz_type"] as String? ?: "")
                    .putBusinessInfo("seat", orderInfo.ubtParams["seat"] as String? ?: "")
                    .putBusinessInfo("order_id", orderInfo.passengerJourneyGuid ?: "")
                    ?.run { HiUBT.getInstance().track(this) }
            }
        }
    }

    override fun submitCancelReason(phoneNum: String) {
        // An empty number is taken as not yet known, so a virtual number is requested and dialed
        // once it arrives.
        if (phoneNum.isEmpty()) {
            requestVirtualMobile()
        } else {
            VehicleSystemActivityDelegate.dialPhone(context, phoneNum)
        }
    }

    /**
     * Only closes the view; no request is made here.
     */
    override fun loadCancelReasons() {
        view.finish()
    }

    override fun confirmCancel() {
        view.showLoading()
        // Passenger and driver cancels use different repositories. On success, both branches copy
        // cancelReasons into orderInfo, open ExpressCancelReasonActivity and finish this view.
        if (orderInfo.type == 1) {
            coroutine.launch {
                var status = orderInfo.status
                // A missing status is sent as -1.
                if (status == null) {
                    status = -1
                }
                val orderGuid = orderInfo.passengerJourneyGuid ?: ""
                // The presenter itself is passed as the callback. On failure this branch does
                // nothing beyond hiding loading.
                val result = HitchPassengerRepo.cancelPassengerOrder(
                    orderGuid,
                    status,
                    callback = this@ExpressOrderCancelPresenterImpl
                )
                view.hideLoading()
                if (result.isSuccess()) {
                    orderInfo.cancelReasons = cancelReasons
                    ExpressCancelReasonActivity.start(context, orderInfo)
                    view.finish()
                }
            }
        } else if (orderInfo.type == 2) {
            coroutine.launch {
                var status = orderInfo.status
                if (status == null) {
                    status = -1
                }
                val request = ExpressDriverCancelRequest().apply {
                    passengerJourneyGuid = orderInfo.passengerJourneyGuid ?: ""
                    driverJourneyGuid = orderInfo.driverJourneyGuid ?: ""
                    this.status = status as Int
                    // Fixed to false for a cancel started from this screen.
                    driverReject = false
                }
                val result =
                    DeliverRepo.driverCancel(request)
                view.hideLoading()
                if (result.isSuccess()) {
                    // Posts RefreshEvent(3) before leaving so that subscribers can refresh; the
                    // passenger branch posts no such event.
                    EventBus.getDefault().post(RefreshEvent(3))
                    orderInfo.cancelReasons = cancelReasons
                    ExpressCancelReasonActivity.start(context, orderInfo)
                    view.finish()
                } else {
                    // A driver-side failure shows the server message.
                    view.showError(result.getMsg())
                }
            }
        }
    }

    private fun requestVirtualMobile() {
        view.showLoading()
        coroutine.launch {
            val result = HitchCommonRepo.getVirtualMobile(
                orderInfo.passengerJourneyGuid ?: "",
                if (orderInfo.type == 1) 1 else 2
            )
            view.hideLoading()
            if (result.isSuccess()) {
                val phone = result.data
                // A successful but empty number shows a toast instead of dialing, while a failed
                // request shows nothing.
                if (phone.isNotEmpty()) {
                    VehicleSystemActivityDelegate.dialPhone(context, phone)
                } else {
                    HMUIToast.toast(context, getString(R.string.hitch_virtual_phone_error))
                }
            }
        }
    }

    /**
     * Checks timeType first, then payment, then arriveType and the lateness flags, and returns the
     * first case that matches. An unknown timeType, or a paid timeType 2 or 3 order whose
     * arriveType is outside 0 to 2, falls through to BLAME_TYPE_0.
     */
    private fun getCancelBlameType(
        isPassenger: Boolean,
        timeType: Int,
        isPaid: Boolean,
        arriveType: Int,
        isLatecomer1: Boolean,
        isLatecomer2: Boolean,
        blameOwnerType: Int
    ): CancelBlameType {
        when (timeType) {
            1 -> {
                return if (isPassenger) CancelBlameType.BLAME_TYPE_1 else CancelBlameType.BLAME_TYPE_2
            }
            2 -> {
                if (!isPaid) {
                    return if (isPassenger) CancelBlameType.BLAME_TYPE_3 else CancelBlameType.BLAME_TYPE_4
                } else {
                    if (arriveType == 0 && isPassenger) return CancelBlameType.BLAME_TYPE_5
                    if (arriveType == 0 && !isPassenger) return CancelBlameType.BLAME_TYPE_6
                    if (arriveType == 1 && isPassenger) return CancelBlameType.BLAME_TYPE_7
                    if (arriveType == 1 && !isPassenger) return CancelBlameType.BLAME_TYPE_8
                    if (arriveType == 2 && isPassenger) return CancelBlameType.BLAME_TYPE_9
                    if (arriveType == 2 && !isPassenger) return CancelBlameType.BLAME_TYPE_10
                }
            }
            3 -> {
                if (!isPaid) {
                    return if (isPassenger) CancelBlameType.BLAME_TYPE_11 else CancelBlameType.BLAME_TYPE_12
                } else {
                    // For a paid timeType 3 order, arriveType 0 splits on isLatecomer2 for both
                    // sides. For example, a passenger with latecomer 2 gets BLAME_TYPE_15.
                    if (arriveType == 0 && !isLatecomer2 && isPassenger) return CancelBlameType.BLAME_TYPE_13
                    if (arriveType == 0 && !isLatecomer2 && !isPassenger) return CancelBlameType.BLAME_TYPE_14
                    if (arriveType == 0 && isLatecomer2 && isPassenger) return CancelBlameType.BLAME_TYPE_15
                    if (arriveType == 0 && isLatecomer2 && !isPassenger) return CancelBlameType.BLAME_TYPE_16
                    // A passenger with arriveType 1 gets BLAME_TYPE_17 whatever the lateness,
                    // while a driver splits between 18 and 19 on isLatecomer1.
                    if (arriveType == 1 && isPassenger) return CancelBlameType.BLAME_TYPE_17
                    if (arriveType == 1 && isLatecomer1 && !isPassenger) return CancelBlameType.BLAME_TYPE_18
                    if (arriveType == 1 && !isLatecomer1 && !isPassenger) return CancelBlameType.BLAME_TYPE_19
                    if (arriveType == 2 && isPassenger) return CancelBlameType.BLAME_TYPE_20
                    if (arriveType == 2 && !isPassenger) return CancelBlameType.BLAME_TYPE_21
                }
            }
            4 -> {
                return if (isPassenger) CancelBlameType.BLAME_TYPE_22 else CancelBlameType.BLAME_TYPE_23
            }
        }
        // getCancelTips maps this fallback to an empty title and subtitle, and getContinueWaitText
        // gives it the regular label.
        return CancelBlameType.BLAME_TYPE_0
    }

    /**
     * The listed types get the mini continue-wait label; every other type gets the regular one.
     */
    private fun getContinueWaitText(type: CancelBlameType): String {
        return when (type) {
            CancelBlameType.BLAME_TYPE_1, CancelBlameType.BLAME_TYPE_2, CancelBlameType.BLAME_TYPE_3,
            CancelBlameType.BLAME_TYPE_4, CancelBlameType.BLAME_TYPE_5, CancelBlameType.BLAME_TYPE_8,
            CancelBlameType.BLAME_TYPE_9, CancelBlameType.BLAME_TYPE_10, CancelBlameType.BLAME_TYPE_11,
            CancelBlameType.BLAME_TYPE_13, CancelBlameType.BLAME_TYPE_15, CancelBlameType.BLAME_TYPE_18,
            CancelBlameType.BLAME_TYPE_19, CancelBlameType.BLAME_TYPE_20,
            CancelBlameType.BLAME_TYPE_21 -> getString(R.string.hitch_cancel_continue_wait_mini)
            else -> getString(R.string.hitch_cancel_continue_wait)
        }
    }

    /**
     * Returns the title and subtitle pair passed to showCancelDialog. Both strings are empty for a
     * type with no mapping.
     */
    private fun getCancelTips(
        type: CancelBlameType,
        cancelCount: Int,
        maxCancellations: Int,
        blameAmountStr: String
    ): Pair<String, String> {

        // Every candidate string is resolved up front, though only one pair is returned. Format
        // arguments are filled in here, so the amount and the counts appear only in the messages
        // whose resources take them.
        val contactDriverToCancel = getString(R.string.hitch_please_contact_driver_befor_cancel)
        val contactDriverFullToCancel =
            getString(R.string.hitch_please_contact_driver_full_befor_cancel)
        val contactPassengerToCancel =
            getString(R.string.hitch_please_contact_passenger_befor_cancel)
        val contactPassengerFullToCancel =
            getString(R.string.hitch_please_contact_passenger_full_befor_cancel)
        val driverIsComing = getString(R.string.hitch_driver_iscoming_please_contact_him)
        val passengerIsWaiting =
            getString(R.string.hitch_passenger_is_wating_your_coming_please_contact_him)
        val driverIsWaiting = getString(R.string.hitch_driver_has_arrived_to_wait_you)
        val changeRouteToContactPassenger =
            getString(R.string.hitch_please_contact_passenger_if_your_route_is_change)
        val discussTimeWithDriver = getString(R.string.hitch_please_contact_driver_to_discuss_time)
        val discussTimeWithPassenger =
            getString(R.string.hitch_please_contact_passenger_to_discuss_time)
        val waitPassengerMinutes = getString(R.string.hitch_please_wait_passenger_minites)
        val changeRouteToContactArrivedPassenger =
            getString(R.string.hitch_please_contact_passenger_if_your_route_is_change_arrive)
        // With no cancellations yet, the variant without a count is used and it takes only the
        // maximum. For example, cancelCount 2 with maxCancellations 3 formats both numbers, while
        // cancelCount 0 formats just the 3.
        val cancelCountTipsFull = if (cancelCount > 0) {
            getString(R.string.hitch_you_have_canceled_many_times, cancelCount, maxCancellations)
        } else {
            getString(R.string.hitch_you_have_canceled_many_times_empty_today, maxCancellations)
        }
        val cancelAmountTips =
            getString(R.string.hitch_is_your_blame_to_cancel_you_will_pay, blameAmountStr)
        val lateCancelTips = getString(R.string.hitch_you_are_late_will_pay, blameAmountStr)
        val cancelBadRoute =
            getString(R.string.hitch_cancel_will_affect_his_route_please_contact_him, blameAmountStr)
        // The driver-side version of the count message follows the same rule on cancelCount.
        val cancelCountTipsFullWithDriver = if (cancelCount > 0) {
            getString(
                R.string.hitch_you_have_canceled_many_times_driver,
                cancelCount,
                maxCancellations
            )
        } else {
            getString(R.string.hitch_you_have_canceled_many_times_empty_today_driver, maxCancellations)
        }

        // Odd types are the driver side and even types the passenger side, except that 1 to 8
        // alternate the other way. For example, BLAME_TYPE_15 yields discussTimeWithDriver over
        // cancelCountTipsFull, and getContinueWaitText gives it the mini label.
        return when (type) {
            CancelBlameType.BLAME_TYPE_1 -> Pair(contactDriverToCancel, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_2 -> Pair(contactPassengerToCancel, cancelCountTipsFullWithDriver)
            CancelBlameType.BLAME_TYPE_3 -> Pair(driverIsComing, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_4 -> Pair(passengerIsWaiting, cancelCountTipsFullWithDriver)
            CancelBlameType.BLAME_TYPE_5 -> Pair(driverIsComing, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_6 -> Pair(passengerIsWaiting, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_7 -> Pair(driverIsWaiting, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_8 -> Pair(changeRouteToContactPassenger, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_9 -> Pair(driverIsComing, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_10 -> Pair(changeRouteToContactPassenger, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_11 -> Pair(driverIsComing, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_12 -> Pair(passengerIsWaiting, cancelCountTipsFullWithDriver)
            CancelBlameType.BLAME_TYPE_13 -> Pair(driverIsComing, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_14 -> Pair(passengerIsWaiting, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_15 -> Pair(discussTimeWithDriver, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_16 -> Pair(passengerIsWaiting, lateCancelTips)
            CancelBlameType.BLAME_TYPE_17 -> Pair(driverIsWaiting, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_18 -> Pair(
                discussTimeWithPassenger,
                cancelCountTipsFullWithDriver
            )
            CancelBlameType.BLAME_TYPE_19 -> Pair(waitPassengerMinutes, cancelBadRoute)
            CancelBlameType.BLAME_TYPE_20 -> Pair(driverIsComing, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_21 -> Pair(changeRouteToContactArrivedPassenger, cancelAmountTips)
            CancelBlameType.BLAME_TYPE_22 -> Pair(contactDriverFullToCancel, cancelCountTipsFull)
            CancelBlameType.BLAME_TYPE_23 -> Pair(
                contactPassengerFullToCancel,
                cancelCountTipsFullWithDriver
            )
            else -> Pair("", "")
        }
    }
}
