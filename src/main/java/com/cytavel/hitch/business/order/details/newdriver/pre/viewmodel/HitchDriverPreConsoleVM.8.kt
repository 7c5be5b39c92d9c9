package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import android.text.TextUtils
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.Deferred

/**
 * This handles the actions of the driver pre-order console. Most inputs are held in private fields
 * set by earlier actions, so the order in which actions arrive decides what later handlers see.
 */
class HitchDriverPreConsoleVM :
    MVIAndroidViewModel<HitchDriverPreUIAction, HitchDriverPreConsoleUIState, HitchDriverPreUIEvent>() {

    var mainVM: HitchDriverPreMainVM? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var routeAddr: HitchRouteAddr? = null
    private var refreshUbt: HitchDriverPreUIAction.RefreshUbt? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var pageStartTime: Long = 0 //用于计算点击距页面展示的时间间隔
    private var orderFailStatus = false
    private var orderFailMsg = ""
    private var epidemicSituationType: Int? = null

    //        司机选择的接单产品类型
    private var pendingCount = 0

    private var hasPendingOrder = false

    private var bargaining = false

    private var pendingOrderId: String? = null
    private var pendingGuid = ""
    private var isLoaded = false

    private var phoneVerification: PhoneVerification? = null

    private var pendingCheck: Deferred<Boolean>? = null

    private var lateWarning: DriverLateWarningEntity? = null
    private var authRunning = false
    private var driverDirectReceive = false
    private var phoneNumber: String? = null

    // 拼车来源优先，否则按订单类型
    private fun resolvePoolingType(): Int? {
        // The pooling source is checked before the order type. poolingFrom 1 maps to 4 and 2 maps
        // to 5. Types 1 to 3 pass through unchanged. Anything else, including a missing
        // matchDriverInfo, yields null.
        return when {
            matchDriverInfo?.poolingFrom == 1 -> 4
            matchDriverInfo?.poolingFrom == 2 -> 5
            else -> when (matchDriverInfo?.type) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> null
            }
        }
    }

    /**
     * This reports the confirm-reply click with matching and journey details, then the current
     * microphone and location permission state.
     */
    private fun trackConfirmReplyUbt() {
        // When mainVM is present, its uiActionChannel map is reused, so every key written below
        // lands in that shared map. A fresh map is built only when mainVM is null.
        val ubtInfo = mainVM?.uiActionChannel ?: hashMapOf()

        matchDriverInfo?.let { info ->
            info.beforeUbt?.let { ubt ->
                if (ubt.totalNum > 0 && ubt.rank > 0) {
                    ubtInfo["rank"] = ubt.rank.toString()
                    ubtInfo["list_item_num"] = ubt.totalNum.toString()
                }
            }
            ubtInfo["overlapped_degree"] = info.hitchPercent.toString()
            ubtInfo["is_for_others"] = if (info.matchOrder?.agentType == 1) "1" else "0"
            ubtInfo["pageSessionId"] = info.sessionId
            // isCarPool 0 gives "0" whatever comfortType is. Otherwise comfortType 0 gives "1".
            // Any other value, including a missing matchOrder, gives "2".
            val orderType = when {
                info.matchOrder?.isCarPool == 0 -> "0"
                info.matchOrder?.comfortType == 0 -> "1"
                else -> "2"
            }
            ubtInfo["orderType"] = orderType
            // The distance is truncated to Int before formatting. The key is omitted when
            // formatDistance returns null.
            info.ubtDistance?.let { distance ->
                formatDistance(distance.toInt())?.let {
                    ubtInfo["driverDistance"] = it
                }
            }
            info.matchOrder?.ubtDistance?.let { distance ->
                formatDistance(distance.toInt())?.let {
                    ubtInfo["userDistance"] = it
                }
            }
        }

        val eventId = HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_REPLY
        ubtInfo["pageVersion"] = "2"
        // This is the elapsed milliseconds between pageStartTime and the click.
        ubtInfo["clickIntervalwithPageView"] = (System.currentTimeMillis() - pageStartTime).toString()
        // TextUtils.isEmpty treats null and "" alike, so blank fields are left out instead of sent
        // empty.
        refreshUbt?.also { ubt ->
            if (!TextUtils.isEmpty(ubt.journeyContent)) ubtInfo["journeyContent"] = ubt.journeyContent
            if (!TextUtils.isEmpty(ubt.hitchRate)) ubtInfo["hitchRate"] = ubt.hitchRate
            if (!TextUtils.isEmpty(ubt.km)) ubtInfo["km"] = ubt.km
            if (!TextUtils.isEmpty(ubt.minute)) ubtInfo["minute"] = ubt.minute
        }
        // A confirm reply sends two events: this click event and the permission snapshot below.
        HitchUbt.trackClickHash(eventId, ubtInfo)
        val hasLocationPermission = VehiclePermissionDelegate.hasLocationPermission(getApplication<Application>())
        val hasBackgroundPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(getApplication<Application>())
        val micPermiType = if (VehiclePermissionDelegate.hasRecordAudioPermission(getApplication<Application>())) "1" else "0"
        // Background permission wins with "3". Foreground-only permission gives "2". Neither gives
        // "4".
        val locationPermiType = if (hasLocationPermission || hasBackgroundPermission) {
            if (hasBackgroundPermission) "3" else "2"
        } else "4"
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_PERMI,
                "mic_permi_type" to micPermiType,
                "location_permi_type" to locationPermiType,
                "pax_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                "driv_guid" to (matchDriverInfo?.driverGuid ?: "")
        )
    }

    override fun handleAction(uiAction: HitchDriverPreUIAction) {
        when (uiAction) {
            is HitchDriverPreUIAction.Init -> {
                initialize(
                        uiAction.requestData,
                        uiAction.matchDriverInfo,
                        uiAction.poolingProcess,
                        uiAction.phoneVerification,
                        uiAction.onCreateTime,
                )
            }

            is HitchDriverPreUIAction.SetSelectedPoolOrder -> {
                val selectedPoolOrder = uiAction.selectedPoolOrder
                // This is stored before selectPoolOrder runs. While it is non-null,
                // ClickConfirmOrder skips the simultaneous-call dialog.
                recommendPoolOrder = selectedPoolOrder
                selectPoolOrder(selectedPoolOrder)
            }

            is HitchDriverPreUIAction.PreDiscuss -> {
                preDiscussPrice(
                        planArriveTime = uiAction.planArriveTime,
                        discussPrice = uiAction.discussPrice,
                        reason = uiAction.reason,
                        hitchRouteAddr = uiAction.address,
                        dialog = uiAction.dialog
                )
            }

            is HitchDriverPreUIAction.ModifyDiscuss -> {
                modifyDiscussPrice(uiAction.bargainOrderNo, uiAction.discussPrice, uiAction.reason, uiAction.dialog)
            }

            is HitchDriverPreUIAction.CancelDiscuss -> {
                cancelDiscuss(uiAction.bargainOrderNo, uiAction.dialog)
            }

            is HitchDriverPreUIAction.ClickUbtDiscussFareButton -> {
                checkDirectReceive()
            }

            is HitchDriverPreUIAction.JumpPriceDetailPage -> {
                checkCarPool()
            }

            is HitchDriverPreUIAction.GetDriverSafeAuth -> {
                checkDriverSafeAuth()
            }

            is HitchDriverPreUIAction.ConfirmOrder -> {
                confirmOrder(uiAction.needCheckPhone)
            }

            is HitchDriverPreUIAction.SetEpidemicSituationType -> {
                epidemicSituationType = uiAction.epidemicSituationType
            }

            is HitchDriverPreUIAction.ClickConfirmOrder -> {
                // The simultaneous-call dialog opens only when the order carries
                // simultaneousCallDetail and no pool order has been selected. In every other case
                // this falls through to refreshStatus.
                matchDriverInfo?.matchOrder?.simultaneousCallDetail?.takeIf {
                    recommendPoolOrder == null
                }?.let { simu ->
                    submitSingleEvent(
                            HitchDriverPreUIEvent.ShowSimuSelectDialog(
                                    orderId = matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
                                    info = simu
                            )
                    )
                } ?: kotlin.run { refreshStatus() }
            }

            is HitchDriverPreUIAction.ReceiveOrder -> {
                refreshRoute()
            }

            is HitchDriverPreUIAction.ReceiveOrderWithNewAddr -> {
                receiveOrder(uiAction.routeAddr)
            }

            is HitchDriverPreUIAction.UploadRecordAuth -> {
                refreshStatusPair(uiAction.soundAuthStatus, uiAction.soundActionType)
            }

            is HitchDriverPreUIAction.OrderFailStatusAndMsg -> {
                orderFailStatus = uiAction.orderFailStatus
                orderFailMsg = uiAction.orderFailMsg
            }

            is HitchDriverPreUIAction.ClickReceiveOrderButton -> {
                // A recorded failure blocks the confirm flow and shows the stored message instead.
                // The flag stays set until the next OrderFailStatusAndMsg replaces it.
                submitSingleEvent(
                    if (orderFailStatus) {
                        HitchDriverPreUIEvent.ShowToast(orderFailMsg)
                    } else {
                        HitchDriverPreUIEvent.ClickConfirmOrder
                    }
                )
            }

            is HitchDriverPreUIAction.SetIsFriendChecked -> {
                isLoaded = uiAction.friendChecked
            }

            is HitchDriverPreUIAction.SetPlanTime -> {
                pendingGuid = uiAction.planTime
            }

            is HitchDriverPreUIAction.SetVehiclePlateNum -> {
                phoneNumber = uiAction.vehiclePlateNum
            }

            is HitchDriverPreUIAction.SetIsDirectReceiveOrder -> {
                bargaining = uiAction.directReceiveOrder
            }

            is HitchDriverPreUIAction.SetIsPoolingOrder -> {
                hasPendingOrder = uiAction.poolingOrder
            }

            is HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification -> {
                receiveOrderWithVerification(routeAddr, false)
            }

            is HitchDriverPreUIAction.HandleVerificationCodeEvent -> {
                // The pending check is dropped before confirmOrder runs again with needCheckPhone
                // set to false.
                pendingCheck = null
                confirmOrder(false)
            }

            is HitchDriverPreUIAction.HandleCommonPostEvent -> {
                // Only a successful health statement proceeds. Type 2 opens the dialog; any other
                // value, including null, goes straight to refreshRoute.
                if (isHealthStatementSuccess(uiAction.event)) {
                    if (epidemicSituationType == 2) {
                        showCommonPostDialog(uiAction.dialog)
                    } else {
                        refreshRoute()
                    }
                }
            }

            is HitchDriverPreUIAction.FastVerifySuccess -> {
                // A saved route address receives the order directly. Without one, the confirm flow
                // restarts through the ClickConfirmOrder event.
                routeAddr?.run {
                    receiveOrder(this)
                } ?: kotlin.run {
                    submitSingleEvent(HitchDriverPreUIEvent.ClickConfirmOrder)
                }
            }

            is HitchDriverPreUIAction.ShowDiscussFareDialog -> {
                submitSingleEvent(HitchDriverPreUIEvent.ShowDiscussFareDialog(matchDriverInfo))
            }

            is HitchDriverPreUIAction.SetPeerStatus -> {
                updateStatus(uiAction.peerStatus)
            }

            is HitchDriverPreUIAction.RefreshUbt -> {
                this.refreshUbt = uiAction
            }

            is HitchDriverPreUIAction.UpdateSelectProductCode -> {
                // The code is kept so a later ClickBreakPromiseTips can report it.
                this.pendingCount = uiAction.receiveProductCode
                refreshStatus(uiAction.cardType)
            }

            is HitchDriverPreUIAction.ClickBreakPromiseTips -> {
                val orderId = matchDriverInfo?.matchOrder?.journeyId

                // The product code chosen via UpdateSelectProductCode is passed only for a
                // different category. Otherwise 0 is sent.
                val productCode = if (uiAction.isDiffCategory) pendingCount else 0
                val event = HitchDriverPreUIEvent.ShowBreakPromiseDialog(
                    orderId,
                    uiAction.checkSource,
                    resolvePoolingType(),
                    productCode
                )

                submitSingleEvent(event)
            }
        }
    }

    override fun initialState(): HitchDriverPreConsoleUIState {
        return HitchDriverPreConsoleUIState()
    }

    /**
     * Missing ids become empty strings, so both keys are always present. A new map is built on
     * each call.
     */
    fun buildJourneyGuidParams(): HashMap<String, String> {
        return hashMapOf(
            "driver_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: "")
        )
    }

}
