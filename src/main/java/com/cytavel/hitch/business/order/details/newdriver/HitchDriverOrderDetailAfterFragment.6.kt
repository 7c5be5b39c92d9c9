package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.business.hitch.common.ext.hide
import com.cytavel.business.hitch.common.ext.show
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderSuccessDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPkCardBannerUIAction
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverCancelOrderView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.toYuanText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
        HitchDriverOrderDetailAfterPresenter.View,
        HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
        HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
        VehiclePermissionDelegate.PermissionCallback,
        HitchImMessageListener{

    companion object

    private var dynamicDialog: HLPHDynamicDialog? = null

    // Order status seen on the previous refresh
    private var lastOrderStatus = 0

    val isFeatureFlagEnabled: Boolean by lazy {
        // Read once per fragment instance; any non-empty remote config value for the key turns the
        // flag on, and later config changes are not seen.
        !remoteConfigueService[FEATURE_FLAG_INTERRUPT].isNullOrEmpty()
    }

    fun showFreeOrderDialog(paxJourney: DriverPaxJourney, freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo, maxAmount: Int) {
        val orderDetail = driverOrderDetail
        val dialog = HitchDriverFreeOrderDialog.newInstance(freeOrderTextInfo, maxAmount, orderDetail?.freeOrderCitySwitch)
        dialog.setUbtParams(presenter.freeOrderUbtParams)
        dialog.setOnNegativeClickBlock { oFreeOrderRangeEntity, blessText ->
            val driverJourneyOrderGuid = getOrderDetail()?.driverJourneyGuid
            // The free order is submitted only when both journey guids are non-empty; the click is
            // tracked below either way.
            if (!driverJourneyOrderGuid.isNullOrEmpty() && paxJourney.passengerJourneyGuid.isNotEmpty()) {
                submitFreeOrder(getOrderDetail()?.driverJourneyGuid ?: "", paxJourney.passengerJourneyGuid, oFreeOrderRangeEntity, blessText, maxAmount)
            }
            // apply returns the same params object after the two puts, so these keys are written
            // into whatever freeOrderUbtParams returns.
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_FORFREE, presenter.freeOrderUbtParams.apply {
                put("driv_order_amount", maxAmount.toString())
                put("value_freefee", oFreeOrderRangeEntity.toString())
            })
        }
        dialog.show(childFragmentManager)
    }

    override fun refreshOrderDetail() {
        HuskyAPM.pageLoadFinishTime(this)
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.UpdateDriverPaxJourneyAndDriverOrderDetail(driverPaxJourney?.passengerJourneyGuid, driverOrderDetail?.driverJourneyGuid))
        presenter.setData(driverPaxJourney, paxJourneyList, driverOrderDetail)
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RemoveAutoReceiveSuccessFloatWindowMsgAction)
        if (presenter.driverOrderDetail?.journeyChanged == true) {
            // Work order type 2 asks for the driver-side modify info; every other type asks for
            // the general one with false.
            if(presenter.driverOrderDetail?.workOrderType == 2) {
                viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RequestDriverModifyJourneyInfo)
            } else {
                viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.RequestModifyJourneyInfo(false))
            }
        }
        // With no passenger journey, the run block below handles a driver order that has no
        // matched passenger.
        driverPaxJourney?.let { driverPaxJourney ->
            if (driverPaxJourney.orderStatus == -1) {
                detailView?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.setCancelOrderData(driverPaxJourney, presenter.driverOrderDetail)
                cancelOrderView?.show()
                cancelOrderView?.setUbtParams(presenter.newUbtBaseParams)
            } else if (driverPaxJourney.orderStatus == 60) {
                detailView?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.hide()
                finishOrderView2?.show()
                finishOrderView2?.setUbtParams(presenter.newUbtBaseParams)
                finishOrderView2?.setDriverPreFinishData(driverPaxJourney, driverOrderDetail, paxJourneyList, driverOrderDetail?.driverJourneyGuid
                        ?: "", driverOrderDetail?.phoneCallSubtitle ?: "")
                pkCardBannerViewModel.submitAction(HitchDriverPkCardBannerUIAction.Init(driverPaxJourney.pkCardBannerInfo))
                presenter.checkRecommendBuyVip()
                val shouldShowHighwayQrcodeAlertInFinish = driverPaxJourney.highwayFeeInfo?.shouldShowHighwayQrcodeAlertInFinish == true
                // The alert shows only when the status moves into 60 during this screen's life. A
                // previous 0 means this is the first refresh, so opening an already finished order
                // does not show it.
                if (shouldShowHighwayQrcodeAlertInFinish && lastOrderStatus != 60 && lastOrderStatus != 0) {
                    presenter.showHighwayFeeQRDialogWithSuspend(driverOrderDetail)
                }
                showDriverInvite()
                HitchSiNanManager.trackPage("hitch_driv_driv_journey_detail_60")
                clearMapRouteSelectTag(driverPaxJourney.passengerJourneyGuid)
            } else {
                finishOrderView2?.hide()
                cancelOrderView?.hide()

                // Status 40 or 50 after arrival at the destination already uses the finish view
                // instead of the detail view.
                if ((driverPaxJourney.orderStatus == 40 || driverPaxJourney.orderStatus == 50) && driverPaxJourney.arrivalDestination) {
                    detailView?.hide()
                    finishOrderView2?.show()
                    finishOrderView2?.setDriverPreFinishData(driverPaxJourney, driverOrderDetail, paxJourneyList, driverOrderDetail?.driverJourneyGuid
                            ?: "", driverOrderDetail?.phoneCallSubtitle ?: "")
                    finishOrderView2?.setUbtParams(presenter.newUbtBaseParams)
                    presenter.checkRecommendBuyVip()
                    clearMapRouteSelectTag(driverPaxJourney.passengerJourneyGuid)
                } else {
                    detailView?.show()
                    refreshOrderDetailView()
                    finishOrderView2?.hide()
                    detailView?.setDetailData(driverPaxJourney, driverOrderDetail, paxJourneyList
                            , driverOrderDetail?.driverJourneyGuid ?: ""
                            , driverOrderDetail?.phoneCallSubtitle ?: "")
                    detailView?.setUbtParams(presenter.newUbtBaseParams)
                    // A missing pax list counts as 0, so the selected passenger is shown at most
                    // once for zero or one passenger.
                    val paxSize = presenter.driverOrderDetail?.paxJourneys?.size ?: 0
                    if (paxSize <= 1) {
                        showSelectedPaxOnce()
                    } else {
                        detailView?.hideSelectedPax()
                    }
                    showMissCallCount()
                }
            }

            presenter.getCarPoolGuide()
            // The arrive-at-start guide fires only on a 30 to 40 change between two refreshes.
            if (lastOrderStatus == 30 && driverPaxJourney.orderStatus == 40) {
                showArriveStartGuideIfNeeded()
            }
            showPrePayReminder(driverPaxJourney)

            refreshJourneyState(driverPaxJourney)
            showAutoPostConfirmDialog(driverPaxJourney)

            // Arrival tip: status 50, or status 40 for level-crowd 2 with an effective completion
            val orderFromKsb = driverOrderDetail?.hitTheDriverLevelCrowd == 2
            // && binds tighter than ||, so status 50 always qualifies, while status 40 also needs
            // level crowd 2 and effectiveComplete true.
            if (driverPaxJourney.orderStatus == 50 || driverPaxJourney.orderStatus == 40 && orderFromKsb && driverPaxJourney.effectiveComplete == true) {
                // Skipped once arrived, or once the stored flag is true; a missing flag reads as
                // false.
                if (!driverPaxJourney.arrivalDestination && !HitchSPConfig.getPreferences(mActivity).getBoolean(HitchSPConfig.arriveDestTipsKey(), false)) {
                    detailView?.showArriveDestTips()
                    presenter.setCloseArriveDestTips(true)
                }
            }
            presenter.getDriverRecoverInfo()
            presenter.checkShouldShowAudioRecordDialog()
            // Same condition as the cancel and finish branches above. Cancelled orders ask for
            // rules type 2, finished or arrived ones for type 3.
            if (driverPaxJourney.orderStatus == -1 || driverPaxJourney.orderStatus == 60 || (driverPaxJourney.orderStatus == 50 || driverPaxJourney.orderStatus == 40) && driverPaxJourney.arrivalDestination) {
                presenter.getCommonRules(if (driverPaxJourney.orderStatus != -1) 3 else 2)
            }

            // Must stay after the transition checks at 103 and 140, which compare against the
            // previous refresh. It reads the property rather than the lambda parameter, and falls
            // back to 0 when that is null.
            lastOrderStatus = this.driverPaxJourney?.orderStatus ?: 0

            if (driverPaxJourney.afterReceiveSelectTime) {
                presenter.checkSelectTimeDialog()
            } else {
                // Outside the select-time state, any dynamic dialog is dismissed and its reference
                // dropped.
                dynamicDialog?.dismiss()
                dynamicDialog = null
                // A non-empty haggle work id selects the haggle success check instead of the
                // receive success check.
                if (driverPaxJourney.haggleWorkId.isNotEmpty()) {
                    presenter.checkHaggleSuccess()
                } else {
                    presenter.checkReceiveSuccess()
                }
            }
            updateFollowPrompt(driverPaxJourney.orderStatus)

            HitchDriverUploadVehicleImageManager.showGuidanceDialog(context, driverOrderDetail?.driverJourneyGuid, driverOrderDetail?.upVehicleImageGuidedWindowInfo)
        } ?: run {
            // Without a passenger journey, a driver order still gets the unmatched cancel view and
            // rules type 2. With neither, nothing changes.
            driverOrderDetail?.let { driverOrderDetail ->
                detailView?.hide()
                finishOrderView2?.hide()
                cancelOrderView?.show()
                cancelOrderView?.setUnMatchCancelOrderData(driverOrderDetail)
                cancelOrderView?.setUbtParams(presenter.newUbtBaseParams)
                presenter.getCommonRules(2)
            }
        }

    }

    /**
     * Looked up on every access. It is null before the view is created and after it is destroyed.
     */
    val cancelOrderView: HitchDriverCancelOrderView?
        get() = view?.findViewById<HitchDriverCancelOrderView>(R.id.cancelDetail)

    fun showFreeOrderSuccessDialog(amount: Int) {
        context?.let {
            // 18dp converted to pixels for all three text parts.
            val textSize = DeviceUtil.dp2px(it , 18f)
            val richText = RichText.create(
                    listOf(
                            RichText.Content("已为TA减免", "#242629", textSize, false, false, null, 1),
                            RichText.Content(amount.toYuanText(), "#FE7619", textSize, false, false, null, 1),
                            RichText.Content("元", "#242629", textSize, false, false, null, 1)
                    )
            )
            val dialog = HitchDriverFreeOrderSuccessDialog(richText, "感谢你的慷慨，祝你每程愉快")
            dialog.show(childFragmentManager)
        }
    }

    fun showFreeOrderTipDialog(context: AppCompatActivity, commonAlert: ErrorDialogData?) {
        // Nothing is shown when commonAlert is null or no dialog handle is returned.
        commonAlert?.let {
            val dialog =
                    DialogHandle(it, ErrorDialogFactory()).getDialogHandle(
                            Listeners(null, null, { }, null),
                            "201"
                    )
            dialog?.show(context.supportFragmentManager)
        }
    }
}
