package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.api.DriverReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class HitchDriverPreConsoleVM(application: Application) : MVIAndroidViewModel(application) {

    var mainVM: HitchDriverPreMainVM? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var startTime: Long? = null
    private var pendingCheck: Deferred<Boolean>? = null
    private var lateWarning: DriverLateWarningEntity? = null
    private var isBargaining: Boolean = false
    private var routeAddr: HitchRouteAddr? = null
    private var peerStatus: Int? = null
    private var pendingCount: Int = 0
    private var receiveInProgress: Boolean = false
    private var isRelativeFriend: Boolean = false
    private var planArriveTime: String? = null
    private var priceVisible: Boolean = false
    private var isLoaded: Boolean = false
    private var vehiclePlateNum: String? = null
    private var selectedIndex: Int? = null
    private var lastRouteAddr: HitchRouteAddr? = null
    private var pendingGuid: String = ""
    private var extraInfo: String = ""

    private fun receiveOrder(hitchRouteAddr: HitchRouteAddr?) {
        routeAddr = hitchRouteAddr
        // The first-order event fires once, until the stored flag is set.
        if (!HitchSp.getDriverSp().hasFirstTakeOrder()) {
            HitchSourceUbtLogValues.SOURCE_DRIVER_TAKE_ORDER_FIRST.onEvent(this.getApplication<Application>())
            HitchSp.getDriverSp().setFirstTakeOrder(true)
        }
        HitchSourceUbtLogValues.SOURCE_DRIVER_TAKE_ORDER.onEvent(this.getApplication<Application>())
        showLoading()
        viewModelScope.launch {

            val request = DriverReceiveOrderRequest()
            // A local copy keeps one value for the whole request even if the field changes
            // meanwhile.
            val mainVM = mainVM
            val matchOrderInfo = matchDriverInfo
            if (matchOrderInfo != null) {
                request.paxJourneyGuid = matchOrderInfo.matchOrder?.journeyId
                if (matchOrderInfo.driverGuid.isNotEmpty()) {
                    request.driverJourneyGuid = matchOrderInfo.driverGuid
                }
                if (matchOrderInfo.hitchPercent > 0) {
                    request.hitchPercent = matchOrderInfo.hitchPercent.toString()
                }
                hitchRouteAddr?.let {
                    request.driverStartAddress = it
                }
                if (matchOrderInfo.journeyLineId.isNotEmpty()) {
                    request.journeyLineId = matchOrderInfo.journeyLineId
                }
                if (matchOrderInfo.firstPoolPaxDetail != null) {
                    request.carPoolType = 1
                }

                // A missing match order sends an empty bounty guid and zero amounts.
                request.bountyGuid = matchOrderInfo.matchOrder?.bountyGuid ?: ""
                request.bounty = matchOrderInfo.matchOrder?.bounty ?: 0
                request.totalBounty = matchOrderInfo.matchOrder?.totalBounty ?: 0

                val sourceType: Int? =
                    when (matchOrderInfo.type) {
                        2, 5, 115, 207, 209 -> 5
                        3, 6, 116, 208, 210 -> 6
                        4, 114 -> 3
                        1, 10 -> 1
                        101, 102, 103, 110, 111, 112 -> 7
                        104, 105, 106, 107, 108, 109, 117 -> 8
                        113 -> 13
                        212 -> {
                            // This type sets its own source type together with the IM message id
                            request.sourceType = 16
                            request.imMsgId = matchOrderInfo.imMsgId
                            null
                        }

                        // Type 213 keeps its own skip source type in a separate field but still
                        // reports source type 5.
                        213 -> {
                            request.receiveOrderDriverSourceType = matchOrderInfo.skipSourceType
                            5
                        }

                        else -> 10
                    }
                // A null result means the branch already set sourceType itself (212 sets 16), so
                // skipping the assignment keeps that value.
                sourceType?.let {
                    request.sourceType = it
                }
            }
            request.planArriveTime = planArriveTime
            request.relativeFriend = if (isRelativeFriend) 1 else 0

            if (isBargaining) {
                request.directReceiveOrder = "1"
            }

            // This runs after the type mapping on purpose: it overrides both driverJourneyGuid and
            // sourceType with the guid saved from an earlier conflict response and source type 14.
            if (priceVisible) {
                request.driverJourneyGuid = pendingGuid
                request.sourceType = 14
            }

            if (!vehiclePlateNum.isNullOrEmpty()) {
                request.vehiclePlateNum = vehiclePlateNum
            }

            val defaultVehicle = HitchSPConfig.getSpHandle(this@HitchDriverPreConsoleVM.getApplication<Application>())
                .getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
            request.useDefaultVehicle = defaultVehicle
            // A missing or non-numeric value falls back to 10, for example "abc" sends 10.
            request.receiveSourceType = mainVM?.getReceiveSourceType()?.toIntOrNull() ?: 10

            request.peerStatus = peerStatus

            // Zero or negative counts leave receiveProductCode unset.
            if (pendingCount > 0) {
                request.receiveProductCode = pendingCount
            }

            val response = HitchDriverRepo.driverReceiveOrder(request)
            // Loading is dismissed before any branch so no outcome leaves it showing.
            dismissLoading()
            if (response.isSuccess) {
                response.data?.let { orderInfo ->
                    val carInfo = orderInfo.receiveCarInfo
                    // A car mismatch is checked first and opens selection in mode 1; it wins even
                    // when a default vehicle is set.
                    if (carInfo?.hasMultipleCars == true && carInfo.hasCarNotMatch == true) {
                        showCarSelection(carInfo, 1)
                        return@let
                    }
                    // Several cars and no default vehicle open selection in mode 0 instead of
                    // finishing the order.
                    if (carInfo?.hasMultipleCars == true && !defaultVehicle) {
                        showCarSelection(carInfo, 0)
                        return@let
                    }
                    if (orderInfo.receiveOrderConflict) {
                        // The conflicting journey guid is kept so a later request with
                        // priceVisible can send it as driverJourneyGuid.
                        pendingGuid = orderInfo.driverJourneyGuid
                        orderInfo.receivedPaxInfo?.let { paxInfo ->
                            sendUiEvent(
                                HitchDriverPreUIEvent.CheckReceiveOrderTips(
                                    paxInfo,
                                    orderInfo.comfortableType
                                )
                            )
                        }
                        return@let
                    }

                    sendUiEvent(
                        HitchDriverPreUIEvent.ReceiveOrderSuccess(
                            orderInfo.driverJourneyGuid,
                            matchDriverInfo?.matchOrder?.journeyId.orEmpty()
                        )
                    )
                }
            } else if (response.isApiFailed) {
                // Only API failures show an error dialog; other failures are logged but shown
                // nothing.
                showRegisterError(
                    response.code,
                    response.msg,
                    response.data?.registerHitchContent,
                    response.data?.commonAlert
                )
            }


            // Exposure is logged for every response; a null message is sent as an empty string.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_RECEIVEORDER,
                "code" to "${response.code}", "errorMessage" to "${response.msg ?: ""}"
            )
            // These reset after every attempt, whatever the outcome, so the relative friend flag
            // applies to one request only.
            receiveInProgress = false
            isRelativeFriend = false
        }
    }

    private fun receiveOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needVerification: Boolean) {
        // Every new attempt drops the guid from any earlier conflict.
        pendingGuid = ""
        if (!needVerification) {
            receiveOrderDirect(hitchRouteAddr)
            return
        }

        viewModelScope.launch {
            showLoading()
            val phoneVerification = getPhoneVerification()
            // Without a verification object the order is never received and only the loading state
            // is cleared.
            if (phoneVerification == null) {
                dismissLoading()
                return@launch
            }
            // Only a pending check that finished with false weakens the verification
            val skipReason = pendingCheck?.await() == false

            // With no pending check, or one that returned true, verify gets true; only a false
            // result passes false.
            val verified = phoneVerification.verify(skipReason.not())
            if (verified) {
                receiveOrder(hitchRouteAddr)
            }
            dismissLoading()
        }
    }

}
