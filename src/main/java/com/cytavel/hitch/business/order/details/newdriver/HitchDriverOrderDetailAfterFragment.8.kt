package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.business.hitch.common.ext.throttleClick
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationUIAction
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment :
    HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback,
    HitchImMessageListener {

    // the missed-call list is only checked while this is non-zero
    @JvmField
    var retryCount = 0

    fun resetMissCallRedDot() {
        // With no passenger journey loaded, both red dots are left as they are.
        presenter.driverPaxJourney?.let { journey ->
            val unreadCount = HitchImManager.getUnreadCount(journey.passengerId)
            // The same unread count goes to both views so their red dots agree.
            detailView?.resetRedDot(unreadCount)
            cancelOrderView?.resetRedDot(unreadCount)
        }
    }

    override fun checkExpenses() {
        // The tracking event is sent before the presenter handles the request.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION, presenter.newUbtBaseParams)
        presenter.checkExpenses()
    }

    override fun checkMissCallList() {
        // The missed-call lookup is skipped entirely while retryCount is 0.
        if (retryCount == 0) return
        coroutine.launch {
            val helper = missCallHelper
            // A null passengerJourneyGuid is passed through to the lookup unchanged.
            val list = helper.getMissCallList(presenter.driverPaxJourney?.passengerJourneyGuid)
            if (!list.isNullOrEmpty()) {
                orderDetailView?.showMissCallCount(0)
            }
        }
    }

    override fun clickBreakPromise(paxOrderGuid: String?) {
        // A poolingFrom of 1 or 2 decides the value first (4 or 5). Only if it is neither does
        // type 1 to 3 map to the same number. Anything else, including a missing matchDriverInfo,
        // passes null.
        val rushOrder = when (matchDriverInfo?.poolingFrom) {
            1 -> 4
            2 -> 5
            else -> {
                when (matchDriverInfo?.type) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> null
                }

            }
        }
        orderDriverDetail?.showBreakPromise(paxOrderGuid, rushOrder)
    }

    override fun clickCheckModifyJourney() {
        throttleClick {
            getDetailViewModel().submitAction(
                HitchOrderDetailDriverCTIUIAction.RequestModifyJourneyInfo(true)
            )
        }
    }

    override fun clickCheckOvertimeWaiting(workNo: String) {
        throttleClick {
            getDetailViewModel().submitAction(
                HitchOrderDetailDriverCTIUIAction.ClickBannerOvertimeWaiting(workNo)
            )
        }
    }

    override fun clickComplain() {
    }

    override fun clickCurMap() {
        orderDriverDetail?.showCurMap()
    }

    /**
     * All five arguments are forwarded unchanged to the modify-journey view model as a single
     * action.
     */
    override fun clickDriverModifyJourney(
        passengerJourneyId: String,
        driverOrderId: String,
        passengerId: String,
        modifyType: Int,
        modifySource: Int
    ) {
        getModifyJourneyViewModel().submitAction(
            DriverModifyJourneyOperationUIAction.ClickDriverModifyJourneyAction(
                passengerJourneyId,
                driverOrderId,
                passengerId,
                modifyType,
                modifySource
            )
        )
    }

    override fun clickFirstPoolPax(poolPax: DriverPaxJourney) {
        orderDriverDetail?.showFirstPoolPax(poolPax)
    }

    override fun clickFreeOrder(paxJourney: DriverPaxJourney) {
        val freeOrderCitySwitch = driverOrderDetail?.freeOrderCitySwitch == true
        // A null freeOrderLimitSwitch counts as true here, so the limit dialog needs the city
        // switch to be true and the limit switch to be explicitly false.
        val freeOrderLimitSwitch = !(driverOrderDetail?.freeOrderLimitSwitch ?: true)
        // Each branch records the same click event exactly once. The early returns stop the
        // tracking at the end of the method from firing a second time.
        if (freeOrderCitySwitch && freeOrderLimitSwitch) {
            (context as? AppCompatActivity)?.run {
                showFreeOrderTipDialog(
                    this,
                    ErrorDialogData().apply {
                        alert = Box().apply {
                            showCloseButton = true
                        }
                        title = DialogText().apply {
                            text = "减免车费说明"
                            color = "#242729"
                            size = 18F
                        }
                        content = DialogText().apply {
                            text = "本月减免车费次数已使用完，无法减免车费，下月自动恢复"
                            color = "#5A6066"
                            size = 14F
                        }
                        buttonList = arrayOf(
                            ButtonListData().apply {
                                title = "确定"
                                color = "#FFFFFF"
                                clickAutoClose = true
                                gradientColors = arrayOf("#007CF0", "#00C4FA")
                            }
                        )
                    }
                )
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
                presenter.freeOrderUbtParams
            )
            return
        } else if ((paxJourney.freeAmount ?: 0) > 0) {
            val freeAmount = paxJourney.freeAmount ?: 0
            showFreeOrderSuccessDialog(freeAmount)
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
                presenter.freeOrderUbtParams
            )
            return
        }

        // The dialog opens only when freeOrderTextInfo is present, maxFreeAmount is above 0,
        // freeAmountTextInfo is non-empty and freeAmountTitles is non-null. Otherwise no dialog
        // appears, but the click is still tracked below.
        driverOrderDetail?.run {
            freeOrderTextInfo?.let { freeOrderTextInfo ->
                paxJourney.maxFreeAmount?.takeIf { it > 0 }?.let { maxFreeAmount ->
                    freeOrderTextInfo.freeAmountTextInfo?.run {
                        if (freeOrderTextInfo.freeAmountTitles == null || isEmpty())
                            return@run
                        showFreeOrderDialog(paxJourney, freeOrderTextInfo, maxFreeAmount)
                    }
                }
            }
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
            presenter.freeOrderUbtParams
        )
    }

    override fun clickHighwayFeeBanner(clickType: String) {
        (context as? AppCompatActivity)?.let { activity ->
            currentPaxJourney?.run {
                val driverJourneyId: String = driverOrderDetail?.driverJourneyGuid ?: ""
                val passengerJourneyId: String = this.passengerJourneyGuid
                val orderStatus: Int = this.orderStatus
                // If highwayFeeInfo is missing, all four amounts default to 0.
                val chargeModel = HighwayFeeChargeModel(
                    this.highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                    this.highwayFeeInfo?.maxHighwayFee ?: 0,
                    this.highwayFeeInfo?.minHighwayFee ?: 0,
                    this.highwayFeeInfo?.needPayHighwayFee ?: 0)
                // A clickType outside "1" to "7" does nothing. "1" and "6" open the same
                // collect-money dialog. After it, "1" refreshes through exRefreshOrder, while "6"
                // calls refreshOrder with an empty callback.
                when (clickType) {
                    "1" -> {
                        // apply mutates the shared chargeModel. The branches are exclusive, so
                        // each click sets only one dialog info on it.
                        HitchDriverHighwayFeeDialogManager.showCollectMoneyDialog(activity, driverJourneyId, passengerJourneyId, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeCollectMoneyDialogData
                        }) {
                            exRefreshOrder()
                        }
                    }
                    "2" -> {
                        //车主修改过路费金额
                        HitchDriverHighwayFeeDialogManager.showModifyPriceDialog(activity, driverJourneyId, passengerJourneyId, orderStatus, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeModifyPriceDialogData
                        }, {
                            exRefreshOrder()
                        })
                    }
                    "3" -> {
                        HitchDriverHighwayFeeDialogManager.showHighwayFeeInputDialog(activity, driverJourneyId, passengerJourneyId, orderStatus, {
                            exRefreshOrder()
                        })
                    }
                    "4" -> {
                        showHighwayFeeNotify(this.highwayFeeInfo?.highwayFeeNotifyData, "2")
                    }
                    "5" -> {
                        HitchDriverHighwayFeeDialogManager.showChargeDetailDialog(activity, chargeModel)
                    }
                    "6" -> {
                        HitchDriverHighwayFeeDialogManager.showCollectMoneyDialog(activity, driverJourneyId, passengerJourneyId, chargeModel.apply {
                            highwayFeeDialogInfo = this@run.highwayFeeInfo?.highwayFeeCollectMoneyDialogData
                        }) {
                            this@HitchDriverOrderDetailAfterFragment.refreshOrder {
                            }
                        }
                    }
                    "7" -> {
                        // This branch passes driverOrderDetail to the presenter instead of the ids
                        // and charge model built above.
                        presenter.showHighwayFeeQRDialog(driverOrderDetail)
                    }
                }
            }
        }
    }

}
