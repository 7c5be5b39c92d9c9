package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyBargainRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class HitchDriverPreConsoleVM : MVIAndroidViewModel<HitchDriverPreVS, HitchDriverPreUIState, HitchDriverPreUIEvent>() {

    private var mainVM: HitchDriverPreMainVM? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var lastActionTime: Long? = null
    private var phoneVerification: PhoneVerification? = null
    private var deferredResult: Deferred<Boolean>? = null
    private var lateWarningEntity: DriverLateWarningEntity? = null
    private var isConfirmed = false
    private var isRelativeFriend = false
    private var cachedText = ""
    private var cachedExtra = ""

    private fun handleBatchReceiveResponse(response: HiResponse<DriverBatchReceiveOrderInfo>) {
        if (response.isSuccess) {
            // A missing preference reads as false, so a driver with several cars is asked to
            // choose.
            val useDefaultCar = HitchSPConfig.instance
                .getSpHandle(getApplication())
                .getBoolean(HitchSPConfig.instance.driverUseDefaultCarKey(), false)
            // A successful response without data is dropped silently.
            val driverReceiveData = response.data ?: return
            val receiveCarInfo = driverReceiveData.receiveCarInfo
            // A car mismatch forces selection mode 1 even when the driver prefers the default car.
            // Several matching cars ask for mode 0 only without that preference.
            if (receiveCarInfo?.hasMultipleCars == true && receiveCarInfo.hasCarNotMatch == true) {
                showCarSelection(receiveCarInfo, 1)
            } else if (receiveCarInfo?.hasMultipleCars == true && !useDefaultCar) {
                showCarSelection(receiveCarInfo, 0)
            } else {
                // journey type 2 marks a pool-only order
                val isOnlyPoolRecommend = recommendPoolOrder?.journeyType == 2 ||
                    matchDriverInfo?.matchOrder?.journeyType == 2
                // An empty or missing journey guid, or an empty or missing first sequence entry,
                // ends here without any UI event.
                val realDriverGuid = driverReceiveData.driverJourneyGuid?.takeIf { it.isNotEmpty() }
                    ?: return
                val pickCode = recommendPoolOrder?.sequence?.getOrNull(0)
                    ?.takeIf { it.isNotEmpty() }
                    ?: return
                sendUiEvent(
                    HitchDriverPreUIEvent.BatchReceivePoolRecommendOrderSuccess(
                        driverReceiveData,
                        realDriverGuid,
                        pickCode,
                        isOnlyPoolRecommend
                    )
                )
            }
        } else {
            // Any commonAlert the server attached to the failure is passed along with the code and
            // message.
            showRegisterError(response.code, response.msg, commonAlert = response.data?.commonAlert)
        }
    }

    private fun doToExpress(msg: String?) {
        viewModelScope.launch {
            val mainConfig = MainConfigMgr.getConfig(getApplication<Application>())
            // The switch must be explicitly true; a missing config or flag falls back to a toast.
            if (mainConfig?.deliverSwitch == true) {
                sendUiEvent(HitchDriverPreUIEvent.DoToExpress(msg))
            } else {
                sendUiEvent(HitchDriverPreUIEvent.ShowToast(msg ?: ""))
            }
        }
    }

    private fun showDriverLowRateTips(guid: String, journeyType: Int, msg: String) {
        viewModelScope.launch {
            val result = HitchDriverRepo.refreshAL()
            // Loading is dismissed before either branch, so it closes on failure too.
            dismissLoading()
            if (result.isSuccess) {
                sendUiEvent(
                    HitchDriverPreUIEvent.ShowDriverLowRateTips(
                        guid,
                        journeyType,
                        msg,
                        result.data?.grayDeductScore ?: 0,
                        result.data?.deductScore ?: 0
                    )
                )
            } else {
                showToastCommon(result.code, result.msg)
            }
        }
    }

    private fun modifyDiscuss(
        bargainOrderNo: String,
        discussPrice: Int,
        reason: String,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        viewModelScope.launch {
            refreshAl()
            val request = HitchDriverModifyBargainRequest().apply {
                driverJourneyGuid = matchDriverInfo?.driverGuid
                paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
                driverBargainPrice = discussPrice
                bargainReason = reason
                this.bargainOrderNo = bargainOrderNo
                sourceType = pendingCount
            }
            val result = HitchDriverRepo.modifyBargain(request)
            dismissLoading()
            // The dialog closes whether or not the change succeeded; a failure only shows the
            // server message.
            dialog?.dismiss()
            if (result.isSuccess) {
                val matchOrder = matchDriverInfo?.matchOrder
                if (matchOrder != null) {
                    val choosenReason = matchOrder.bargainReasonChosen
                    val samePrice = matchOrder.driverBargainPrice == discussPrice
                    val sameReason = !choosenReason.isNullOrEmpty() && choosenReason[0] == reason
                    // The toast appears only when the new price or the first chosen reason differs
                    // from the values on the current match order. With no chosen reason, any
                    // successful edit counts as a change.
                    if (!samePrice || !sameReason) {
                        sendUiEvent(HitchDriverPreUIEvent.ShowToast("修改成功"))
                    }
                }
                // The detail reload and fare refresh run on every success, even without a match
                // order to compare against.
                sendUiEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                HitchDriverDiscussFareManager.instance.refresh()
            } else {
                sendUiEvent(HitchDriverPreUIEvent.ShowToast(result.msg ?: ""))
            }
        }
    }

    private fun preDiscuss(
        planArriveTime: String,
        discussPrice: Int,
        reason: String,
        address: HitchRouteAddr,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        viewModelScope.launch {
            refreshAl()
            journeyGuid = planArriveTime
            receiveCarType = discussPrice
            driverJourneyGuid = reason
            destinationAddr = address
            val request = HitchDriverLaunchBargainRequest().apply {
                driverJourneyGuid = matchDriverInfo?.driverGuid
                paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
                this.planArriveTime = planArriveTime
                driverBargainPrice = discussPrice
                bargainReason = reason
                hitchPercent = matchDriverInfo?.matchOrder
                    ?.hitchPercent?.takeIf { it > 0 }
                driverStartAddress = address
                sourceType = pendingCount
            }
            if (isBargaining()) {
                request.directReceiveOrder = 1
            }
            // This check runs after the bargaining check, so when both hold, directReceiveOrder is
            // sent as 0 and the stored driverJourneyGuid replaces the one from matchDriverInfo.
            if (priceVisible) {
                request.driverJourneyGuid = driverJourneyGuid
                request.directReceiveOrder = 0
            }
            val result = HitchDriverRepo.launchBargain(request)
            dismissLoading()
            if (result.isSuccess) {
                if (result.data != null) {
                    // The order conflicts with one already received: ask before bargaining
                    if (result.data?.receiveOrderConflict == true) {
                        pendingOrderId = result.data?.driverJourneyGuid
                        val receivedPaxInfo = result.data?.receivedPaxInfo
                        if (receivedPaxInfo != null) {
                            sendUiEvent(
                                HitchDriverPreUIEvent.CheckPreDiscussTips(
                                    receivedPaxInfo,
                                    result.data?.comfortableType,
                                    planArriveTime,
                                    discussPrice,
                                    reason,
                                    address,
                                    dialog
                                )
                            )
                        }
                    } else {
                        dialog?.dismiss()
                        val matchOrder = matchDriverInfo?.matchOrder
                        if (matchOrder != null) {
                            sendUiEvent(
                                HitchDriverPreUIEvent.ShowWaitPaxConfirmDiscussDialog(
                                    result.data?.driverBargainDiffPrice ?: 0,
                                    matchOrder.bounty,
                                    matchOrder.driverDiscount,
                                    matchOrder.poolDiffPrice ?: 0
                                )
                            )
                        }
                        sendUiEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                        HitchDriverDiscussFareManager.instance.refresh()
                    }
                } else {
                    // A successful response with no data only closes the dialog; the detail page
                    // is not refreshed.
                    dialog?.dismiss()
                }
            } else {
                // The failure code and all launch arguments are passed on so the dialog can react
                // to the specific error.
                showDiscussFareDialog(
                    result.code,
                    result.msg,
                    planArriveTime,
                    discussPrice,
                    reason,
                    address,
                    dialog
                )
            }
            // These flags are cleared after every response, whether it succeeded, conflicted or
            // failed.
            receiveInProgress = false
            isRelativeFriend = false
        }
    }
}
