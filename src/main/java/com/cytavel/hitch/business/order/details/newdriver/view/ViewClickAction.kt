/*
 * Routes a click on the driver order detail screen to an action chosen by the clicked view's id.
 * Most branches only forward to the detail view's callBack, and these do nothing when callBack is
 * null. The other branches read state from the detail view (paxJourney, driverOrderDetail,
 * orderState) to open dialogs, start web pages or log tracking events. A null clicked view or an
 * unlisted id does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class ViewClickAction(private val v: View?, private val view: HitchDriverOrderDetailView) : Function0<Unit> {

    override fun invoke() {
        when (v?.id) {
            R.id.curMapPos -> view.callBack?.clickCurMap()
            R.id.llPoolPax -> {
                // The passenger journey is read from this row's tag rather than from paxJourney. A
                // row with no tag does nothing.
                view.findViewById<LinearLayout>(R.id.llPoolPax).tag?.let { tag ->
                    view.callBack?.clickFirstPoolPax(tag as DriverPaxJourney)
                }

            }
            R.id.llSecondPoolPax -> {
                // Same tag lookup as the first pool row, applied to the second row.
                view.findViewById<LinearLayout>(R.id.llSecondPoolPax).tag?.let { tag ->
                    view.callBack?.clickSecondPoolPax(tag as DriverPaxJourney)
                }
            }
            R.id.llPoolGuide -> {
                view.callBack?.clickPoolGuide()
            }
            R.id.ivMapNavigation, R.id.ivTitleNavigation -> {
                view.callBack?.mapNavigation()
            }
            R.id.flOperationOne -> {
                view.callBack?.clickSafeCenter()
            }
            // The peer value is the clicked view's tag as an Int. A missing or non-Int tag becomes
            // 0.
            R.id.flOperationPeer -> view.callBack?.clickPeer(
                    (v?.tag as? Int) ?: 0)
            R.id.flOperationTwo -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM, view.ubtParams)
                // Tracking is logged before the modify-phone dialog opens. The dialog is given 2
                // and the current orderState.
                HitchDetailModifyPhoneDialog.newInstance(2, view.orderState).show((view.context as AppCompatActivity).supportFragmentManager)
            }
            R.id.flOperationTwoC -> {
                // This runs only when paxJourney is set and the context is an AppCompatActivity.
                // Otherwise the click is ignored, and no tracking is logged.
                view.paxJourney?.let { paxJourney ->
                    if (view.context is AppCompatActivity) {
                        val driverJourneyGuid = view.driverOrderDetail?.driverJourneyGuid ?: ""
                        val highwayFeeInfo = paxJourney.highwayFeeInfo
                        // Missing values fall back to an empty string or 0. For example, with
                        // highwayFeeInfo null the status is 0 and the model holds four zeros.
                        HitchDriverHighwayFeeDialogManager.dispatchHighwayFeeDialog(
                                activity = view.context as AppCompatActivity,
                                driverJourneyGuid = driverJourneyGuid,
                                paxJourneyGuid = paxJourney.passengerJourneyGuid,
                                status = highwayFeeInfo?.driverCollectHighwayFeeStatus
                                        ?: 0,
                                model = HighwayFeeChargeModel(
                                        paxJourney.highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                                        paxJourney.highwayFeeInfo?.maxHighwayFee ?: 0,
                                        paxJourney.highwayFeeInfo?.minHighwayFee ?: 0,
                                        paxJourney.highwayFeeInfo?.needPayHighwayFee ?: 0),
                                refreshOrderCallback = ExRefreshOrderAction(view)
                        )
                        // The tracked highwayfeeType is the same status sent to the dialog, as a
                        // string, such as "0" when there is no fee info.
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_FEE_ENTRY,
                                mapOf("highwayfeeType" to (paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus ?: 0).toString()))
                    }
                }
            }
            R.id.flOperationThree -> {
                // This is set only after a non-empty insuranceUrl has been opened. It decides
                // whether the generic insurance page opens instead.
                var isJumpSuccess = false
                view.paxJourney?.let { item ->
                    item.insuranceUrl?.takeIf { it.isNotEmpty() }?.apply {
                        HitchWebStarter.startUrl(view.context, this)
                        // paxJourney is read again here. isJumpSuccess becomes true only if it is
                        // still non-null, and tracking is logged only when isStatusTwo accepts
                        // insureStatus.
                        view.paxJourney?.run {
                            if (HitchSecurityCenterManager.isStatusTwo(insureStatus)) {
                                HitchUbt.onEvent(view.context, HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                                        "flagType" to "remark",
                                        "flagValue" to mapOf("role" to 2,
                                                "pax_guid" to passengerJourneyGuid,
                                                "order_status" to orderStatus).toJson())
                            }
                            isJumpSuccess = true
                        }
                    }
                }
                // A missing paxJourney or a null or empty insuranceUrl ends up here, and the page
                // built by buildInsuranceUrl(1, "orderaction") opens.
                if (!isJumpSuccess) {
                    HitchWebStarter.startUrl(view.context,
                            HitchH5Config.buildInsuranceUrl(1, "orderaction"))
                }

            }
            R.id.llOperationThree2 -> {
                // Passes the whole current passenger journey to the callback. Nothing happens when
                // paxJourney is null.
                view.paxJourney?.apply {
                    view.callBack?.clickFreeOrder(this)
                }
            }
            R.id.flOperationFour -> {
                view.callBack?.cancelOrder()
            }
            R.id.rlOperationFive -> {
                view.showMoreDialog()
            }
        }
    }

}
