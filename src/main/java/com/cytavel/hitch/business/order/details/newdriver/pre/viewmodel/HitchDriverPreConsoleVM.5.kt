package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.performanceService.process.ReceiverExtraParam
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// View model for the driver's pre-order console.
class HitchDriverPreConsoleVM : MVIAndroidViewModel<HitchDriverPreConsoleUIState>() {

    private var matchDriverInfo: MatchDriverInfo? = null
    private var phoneNumber: String? = null

    private var actionTime = 0L
    private var lastActionTime: Long? = null

    private var routeAddr: HitchRouteAddr? = null
    private var pendingGuid = ""
    private var bargaining = false
    private var driverDirectReceive = false
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var pendingCheck: Deferred<Boolean>? = null
    private var phoneVerification: PhoneVerification? = null
    private var lateWarning: DriverLateWarningEntity? = null
    private var peerStatus: Int? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null

    private var isLoaded = false
    private var hasPendingOrder = false

    private var journeyGuid: String? = null
    private var mainVM: HitchDriverPreMainVM? = null

    /**
     * Stores the match context, starts the async phone check, derives the console texts from the
     * bargain status, and loads the late warning unless loadWarning is false.
     */
    private fun init(
        loadWarning: Boolean = true,
        info: MatchDriverInfo?,
        poolingProcess: HitchDriverNewPoolingProcess?,
        phoneVerification: PhoneVerification?,
        actionTime: Long
    ) {
        this.actionTime = actionTime
        matchDriverInfo = info
        poolingProcess?.setVehiclePlateNum(
            phoneNumber
        )
        this.poolingProcess = poolingProcess
        this.phoneVerification = phoneVerification
        // Started here so a later batch receive can reuse the same Deferred through
        // ReceiverExtraParam. It stays null when no PhoneVerification is given.
        this.pendingCheck = phoneVerification?.verificationPhoneAsync(viewModelScope)

        driverDirectReceive =
            HitchABTestManager.checkGreyResult("hitch.driver.relativefriend.checkbox")
        info?.run {
            var enablePriceTitleRichText = true
            var discussFareText: String? = null

            val receiveOrderText = getApplication<Application>().getString(R.string.hitch_match_driver_confirm)
            // The fare guide shows until the driverDiscussFareGuideKey flag is stored as true. A
            // missing flag reads as false, so the guide shows.
            var showDiscussFareGuide = !HitchSPConfig.getSpHandle(getApplication())
                .getBoolean(HitchSPConfig.driverDiscussFareGuideKey, false)

            // Only statuses 1, 2 and 4 set discussFareText. Status 2 and any other value,
            // including null, hide the guide; any other value also leaves the text null.
            when (matchOrder?.bargainStatus) {
                1 -> {
                    discussFareText = getApplication<Application>().getString(R.string.hitch_discuss_fare)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                }
                2 -> {
                    showDiscussFareGuide = false
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (matchOrder?.let { (it.price + it.totalBounty).formatMoney() } ?: ""),
                        "bargain_price" to (matchOrder?.driverBargainPrice ?: 0).formatMoney(),
                        "bargain_reason" to (matchOrder?.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (matchOrder?.bargainOrderNo ?: ""),
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                    discussFareText = "修改协商"
                }
                4 -> {
                    discussFareText = "再次协商"
                    // 再次协商的曝光
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_RESTART_BARGAIN,
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                }
                else -> showDiscussFareGuide = false
            }

            // The rich price title is turned off only when both the simultaneous-call price info
            // and the type details are null or empty.
            if (matchOrder?.simuCallPriceInfo.isNullOrEmpty() && matchDriverInfo?.matchOrder?.simultaneousCallDetail?.simuTypeDetails.isNullOrEmpty()) {
                enablePriceTitleRichText = false
            }

            // Fields not listed in copy keep their current values. A default state is used when
            // none has been set yet.
            viewModelScope.launch(Dispatchers.Default) {

                val uiState = uiState.value ?: HitchDriverPreConsoleUIState()
                val receiveOrderPair = getReceivePair()

                val headerText = headerText()
                val subPriceTitle =
                    subPriceTitle()

                updateUiState(
                    uiState.copy(
                        enablePriceTitle = enablePriceTitleRichText,
                        receiveOrderPair = receiveOrderPair,
                        headerText = headerText,
                        subPriceTitle = subPriceTitle,
                        startBargainText = discussFareText,
                        receiveText = receiveOrderText,
                        showDiscussPrice = showDiscussFareGuide
                    )
                )
            }
        }
        if (loadWarning) {
            loadDriverWarning()
        }
    }

    /**
     * The normal path stores the route and action time from its callback. The no-check path sends
     * those stored values, which are null if no normal receive has reported yet.
     */
    private fun receiverOrderByProcess(normalReceive: Boolean, needCheckPhone: Boolean) {
        if (normalReceive) {
            poolingProcess?.let {
                it.hitchBatchReceiverOrder({ routeData, actionTime ->
                    setPassengerConfirmed(false)
                    routeAddr = routeData
                    lastActionTime = actionTime
                }, ReceiverExtraParam().apply {
                    phoneVerificationTask = pendingCheck
                    this.isNeedCheckPhone = needCheckPhone
                }) {
                    handleBatchReceiveResponse(it)
                }
            }
        } else {
            poolingProcess?.hitchBatchNoCheckReceiverOrder(
                routeAddr,
                lastActionTime
            ) {
                handleBatchReceiveResponse(it)
            }
        }
    }

    /**
     * Missing values become empty strings, so every key is always present.
     */
    private fun buildTrackParams(job: RecommendPoolOrder?): HashMap<String, String> {
        return hashMapOf(
            "driver_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "package_id" to (job?.packageId ?: ""),
            "second_passenger_order_id" to (job?.journeyId ?: ""),
            "first_passenger_order_id" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
            "source_before_reply" to (mainVM?.getSourceBeforeReply() ?: "")
        )
    }

    private fun updateStatus(status: Int) {
        peerStatus = status
    }

    private fun greyDriverTimeDialogOrder(hitchRouteAddr: HitchRouteAddr) {
        viewModelScope.launch {
            val journeyId = matchDriverInfo?.matchOrder?.journeyId
            val startAddr = matchDriverInfo?.matchOrder?.startAddr
            // Phone verification is queried only with a start address and a non-empty journey id.
            // Tracking and the start-time check run either way.
            if (startAddr != null && !journeyId.isNullOrEmpty()) {
                queryPhoneVerification(journeyId)
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_ALTER_LATE,
                trackParams().also {
                    // Status 1 flags a late start and status 3 a late arrival. Any other status,
                    // or no warning, reports "0" for both.
                    it["alter_starting_late"] =
                        if (lateWarning?.status == 1) "1" else "0"
                    it["alter_destination_late"] =
                        if (lateWarning?.status == 3) "1" else "0"
                }
            )
            checkStartTimeFor(hitchRouteAddr)
        }
    }

    private fun getRecoverInfo(processScene: String) {
        viewModelScope.launch {
            queryPhoneVerification(processScene)
        }
    }
}
