/*
 * Runs the driver's order-detail page before the driver accepts an order, in an MVI setup.
 * handleIntent reads the launch extras and, depending on the from code, starts up to three
 * independent detail loads. Each load merges server fields into the shared matchInfo and
 * republishes it through updateMatchInfo, which also redraws the map. handleAction routes UI
 * actions to pool-order map refreshes, zoom padding, navigation and a TCP-driven follow-up. Map
 * building runs in viewModelScope, with heavy state work on Dispatchers.Default, and only the
 * newest pool-order refresh job is allowed to finish.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailV2Request
import com.cytavel.hitch.business.model.details.model.entity.DrivPoolPaxUbt
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.driver.HitchDriverGetHitchRateRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreMainUIState
import com.cytavel.hitch.business.order.details.presenter.DriverDetailPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatDecimal
import com.cytavel.hitch.utils.getAvatarResId
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.getString
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Results reach the view mostly as single events sent through submitSingleEvent. The three generic
 * arguments fix the page state type, the incoming action type and the one-shot event type.
 */
class HitchDriverPreMainVM(application: Application) :
    MVIAndroidViewModel<HitchDriverPreMainUIState, HitchDriverPreUIAction, HitchDriverPreUIEvent>(application) {

    /**
     * Launch source code read from key_from, and 0 when the intent or extra is missing. It decides
     * which detail load handleIntent starts. Other code can read it, but only handleIntent writes
     * it.
     */
    internal var from = 0
        private set
    /**
     * Defaults to 1. It is copied onto every MatchDriverInfo arriving by intent or refreshed by
     * loadPreJourneyDetail, but it is put into the request only for type 213.
     */
    private var skipSourceType = 1
    /**
     * Read from key_driver_source. loadPreOrderDetail stores it as receiveOrderDriverSourceType on
     * a merged order or passes it to convertToMatchDriverInfo when building a new one.
     */
    private var driverSource = 0
    /**
     * Filled only when from is in the long code list in handleIntent, and stays empty otherwise.
     * It is handed to fetchPreOrderDetailData together with the journey ids.
     */
    internal var lineId = ""
        private set
    /**
     * Like lineId, it is set only in that same list branch of handleIntent and is empty for every
     * other launch source.
     */
    internal var imInviteMessageId = ""
        private set

    /**
     * 信息面板展开状态，用于计算地图缩放边距
     */
    private var expandStatus: Int? = null
    /**
     * Set only by the SetIsPoolingOrder action. When true, sourceTypeBeforeReply returns "29"
     * before it looks at matchInfo at all.
     */
    private var isPoolingOrder: Boolean = false

    /**
     * The page's single source of order data. updateMatchInfo replaces it, and both load functions
     * also change its matchOrder in place. It is null until handleIntent or a load sets it, and
     * most methods quietly return on null.
     */
    private var matchInfo: MatchDriverInfo? = null
    /**
     * refreshPoolOrderMap cancels this before launching a new one. If the driver taps order A and
     * then B, A's coroutine is cancelled at its next suspension point and only B's map gets
     * published.
     */
    private var poolOrderMapJob: Job? = null

    /** 供拆出的请求、地图刷新函数关闭 loading、发布页面状态 */
    internal fun dismissLoading() = hideLoading()

    internal fun dispatchUiState(state: HitchDriverPreMainUIState) = setUiState(state)

    internal fun dispatchUiEvent(event: HitchDriverPreUIEvent) = submitSingleEvent(event)

    /**
     * The page starts from a default-constructed state. Everything the page shows later arrives
     * through events such as DispatchData.
     */
    override fun createInitialUiState(): HitchDriverPreMainUIState {
        return HitchDriverPreMainUIState()
    }

    /**
     * Every branch runs on the caller's thread, and the network branches move into viewModelScope.
     * Any action type not listed here falls into else and is ignored.
     */
    override fun handleAction(action: HitchDriverPreUIAction) {
        when (action) {
            is HitchDriverPreUIAction.OnResume -> {
                // The notice is suppressed only for type 213. A null matchInfo gives a null type,
                // which is not 213, so the notice still shows before any data has loaded.
                if (matchInfo?.type != 213) {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowNotice)
                }
            }

            is HitchDriverPreUIAction.SelectPoolOrderMap -> {
                refreshPoolOrderMap(action.info, action.rank, action.clickType)
            }

            is HitchDriverPreUIAction.PreOrderDetailV2 -> {
                // matchInfo is read inside the coroutine, so the refresh uses whatever order is
                // current when it runs. fromRefresh true makes updateMatchInfo ask the view to
                // redraw the map.
                viewModelScope.launch {
                    val info = matchInfo ?: return@launch
                    loadPreJourneyDetail(info, action.showLoading, true)
                }
            }

            is HitchDriverPreUIAction.SetZoomAndEnd -> {
                zoomToFitMarkers()
            }

            is HitchDriverPreUIAction.MapNavigationPreOrder -> {
                openMapNavigation()
            }

            is HitchDriverPreUIAction.SetExpandStatus -> {
                // The status is stored before zoomToFitMarkers runs, because the bottom padding
                // depends on it. The click is tracked only for statuses 3 and 4: fold_cate is "1"
                // for 3 and "2" for 4.
                expandStatus = action.status
                if (action.status == 3 || action.status == 4) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
                        "fold_cate".to(if (expandStatus == 3) "1" else "2")
                    )
                }
                zoomToFitMarkers()
            }

            is HitchDriverPreUIAction.SetIsPoolingOrder -> {
                // Only the flag is stored here. It takes effect the next time
                // sourceTypeBeforeReply or buildUbtParams is called.
                isPoolingOrder = action.isPoolingOrder
            }

            is HitchDriverPreUIAction.TcpEvent -> {
                // The pushed order detail can hold several passenger journeys, and only the one
                // matching the current journey id matters. If none matches, the action is dropped.
                // If no order is loaded, the id is "", so only a journey with an empty guid would
                // match.
                val paxJourney = action.tcpEvent.orderDetail.paxJourneys.firstOrNull {
                    it.passengerJourneyGuid == journeyIdOrEmpty()
                } ?: return

                // All three conditions must hold: the loaded order's bargainStatus is 2, the
                // passenger journey's orderStatus is above 10, and the push carries a driver
                // journey guid. Loading is shown before launching, and this view model is passed
                // along with the guid and matched journey.
                if (matchInfo?.matchOrder?.bargainStatus == 2
                    && paxJourney.orderStatus > 10
                    && action.tcpEvent.orderDetail.driverJourneyGuid.isNotEmpty()
                ) {
                    showLoading()
                    viewModelScope.launch {
                        fetchReceiveOrderSuccess(
                            action.tcpEvent.orderDetail.driverJourneyGuid,
                            paxJourney,
                            this@HitchDriverPreMainVM
                        )
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * The three if blocks below are independent. A serialized match, a 214/215 source and a listed
     * source can each start their own load from one intent. A null intent leaves from at 0,
     * skipSourceType at 1 and driverSource at 0.
     */
    fun handleIntent(intent: Intent?) {
        from = intent?.getIntExtra("key_from", 0) ?: 0
        skipSourceType = intent?.getIntExtra("key_skip_source_type", 1) ?: 1
        driverSource = intent?.getIntExtra("key_driver_source", 0) ?: 0

        (intent?.getSerializableExtra("key_match_order") as? MatchDriverInfo)?.let { info ->
            info.skipSourceType = skipSourceType
            // Publishing the passed-in match at once, with a map redraw, lets the page show data
            // before the network answers. The load then refreshes it with fromRefresh false, so
            // the second publish does not request another redraw.
            updateMatchInfo(info, true)
            viewModelScope.launch {
                // 预约详情V2
                loadPreJourneyDetail(info, true, false)
            }
        }
        // For 214 the driver order id is left null, so only the passenger journey is sent. For 215
        // the driver id is read through the getString extension rather than getStringExtra.
        if (from == 214 || from == 215) {
            val passengerJourneyGuid = intent?.getStringExtra("key_passenger_order_id") ?: ""
            val driverJourneyId = if (from == 215) {
                intent?.getString("key_driver_order_id")
            } else {
                null
            }
            viewModelScope.launch {
                // 预约详情V2
                loadPreOrderDetail(driverJourneyId, passengerJourneyGuid, from)
            }
        }
        // Launch sources in this list go through preOrderDetailStart. Each id defaults to "" when
        // absent, and an empty passenger id makes that call return without loading.
        if (from == 103
            || from == 102
            || from == 101
            || from == 105
            || from == 104
            || from == 117
            || from == 106
            || from == 107
            || from == 109
            || from == 108
            || from == 110
            || from == 111
            || from == 112
            || from == 113
            || from == 212
            || from == 10
        ) {
            val passengerJourneyId = intent?.getStringExtra("key_passenger_order_id") ?: ""
            val driverJourneyId = intent?.getStringExtra("key_driver_order_id") ?: ""
            imInviteMessageId = intent?.getStringExtra("key_from_im_invite_message_id") ?: ""
            lineId = intent?.getStringExtra("key_line_id") ?: ""
            val hitchPercentString = intent?.getStringExtra("key_hitch_percent") ?: ""
            // A blank or unparseable percent becomes 0.0. For example "0.15" gives 0.15 and "abc"
            // gives 0.0. A zero percent is later treated as unknown, which lets a hitch-rate
            // lookup fill it.
            val hitchPercent =
                if (hitchPercentString.isNotEmpty()) hitchPercentString.toDoubleOrNull()
                    ?: 0.0 else 0.0
            // 预约单详情
            preOrderDetailStart(driverJourneyId, passengerJourneyId, lineId, hitchPercent)
        }
    }

    /**
     * The field is set before the event is sent, so anything reacting to DispatchData sees the new
     * value. refreshMatchOrderMap then rebuilds the map and zoom, and passing null clears the
     * field and skips the map work.
     */
    internal fun updateMatchInfo(matchInfo: MatchDriverInfo?, isRefreshMap: Boolean) {
        this.matchInfo = matchInfo
        // 搭乘详情
        submitSingleEvent(HitchDriverPreUIEvent.DispatchData(isRefreshMap, matchInfo))
        refreshMatchOrderMap()
    }

    /**
     * Returns null when either id is null or empty, when the request fails, or when the rate is
     * missing or not positive. A server rate of 0.0 therefore reads as "no rate" and the caller
     * keeps its current value.
     */
    private suspend fun fetchHitchRate(
        driverJourneyId: String?,
        paxJourneyId: String?
    ): Double? {
        if (driverJourneyId.isNullOrEmpty() || paxJourneyId.isNullOrEmpty()) {
            return null
        }
        val request = HitchDriverGetHitchRateRequest()
        request.driverOrderGuid = driverJourneyId
        request.passengerOrderGuid = paxJourneyId
        val result = HitchDriverRepo.getHitchRate(request)
        if (!result.isSuccess) {
            return null
        }
        return result.data?.hitchRate?.takeIf { it > 0 }
    }

    /**
     * Below 1000 m the distance text is empty, and below 60 s the time text is empty. For example,
     * 2500 m and 90 s give formatDecimal(2.5, "#") and formatDecimal(1.5, "#"). No units are added
     * here, and callers join the two strings directly.
     */
    private fun buildRouteSummary(distanceMeters: Float, timeSeconds: Long): Pair<String, String> {
        val driverDriveLengthStr =
            if (distanceMeters < 1000) "" else "${formatDecimal(distanceMeters / 1000.0, "#")}"
        val driverDriveMinuteStr =
            if (timeSeconds < 60) "" else formatDecimal(timeSeconds / 60.0, "#")
        return Pair(driverDriveLengthStr, driverDriveMinuteStr)
    }

    /**
     * The request is built from driverMatchInfo, but the response is merged into the field
     * matchInfo, which handleIntent sets to the same object before calling. It returns before
     * showing loading when the passenger journey id is empty. Every path that gets a result ends
     * with a PAGE_HITCH_DETAILS page log.
     */
    internal suspend fun loadPreJourneyDetail(
        driverMatchInfo: MatchDriverInfo,
        showLoading: Boolean,
        fromRefresh: Boolean
    ) {
        if (driverMatchInfo.matchOrder?.journeyId.isNullOrEmpty()) return
        var matchDataLog = ""
        var orderDetailLog = ""
        // Snapshot of the current order before the merge changes it, kept for the page log's
        // match_data field. It stays "" when there is no order yet.
        matchInfo?.let {
            it.matchOrder?.run {
                val value = this.let { match ->
                    PreJourneyDetailV2.from(match)
                }
                matchDataLog = JsonWrapper.toJson(value) ?: ""
            }
        }
        if (showLoading) {
            showLoading()
        }
        val request = PreOrderDetailV2Request()
        // Empty driver guid and line id are sent as null rather than as empty strings.
        request.driverJourneyGuid = driverMatchInfo.driverGuid.ifEmpty { null }
        request.passengerJourneyGuid = driverMatchInfo.matchOrder?.journeyId.orEmpty()
        request.journeyLineId = driverMatchInfo.journeyLineId.ifEmpty { null }
        // A percent of zero or below is left out of the request, so the server is not handed an
        // unknown rate.
        if (driverMatchInfo.hitchPercent > 0) {
            request.hitchPercent = driverMatchInfo.hitchPercent.toString()
        }
        request.startDistance = driverMatchInfo.matchOrder?.startDistance.orEmpty()
        request.endDistance = driverMatchInfo.matchOrder?.endDistance.orEmpty()
        request.startLat = driverMatchInfo.driverStartPos?.lat
        request.startLon = driverMatchInfo.driverStartPos?.lon
        request.endLat = driverMatchInfo.driverEndPos?.lat
        request.endLon = driverMatchInfo.driverEndPos?.lon
        // Maps the match type to the request's detail type. For example type 115 sends 5 and type
        // 113 sends 13. Any type not listed, including 0, sends 10. Only type 213 also sends
        // skipSourceType.
        when (driverMatchInfo.type) {
            213 -> {
                request.enumPreJourneyDetailType = 2
                request.skipSourceType = skipSourceType
            }

            1, 10 -> {
                request.enumPreJourneyDetailType = 1
            }

            212 -> {
                request.enumPreJourneyDetailType = 16
            }

            2, 5, 115, 207, 209 -> {
                request.enumPreJourneyDetailType = 5
            }

            3, 6, 116, 208, 210 -> {
                request.enumPreJourneyDetailType = 6
            }

            4, 114 -> {
                request.enumPreJourneyDetailType = 3
            }

            101, 102, 103, 110, 111, 112 -> {
                request.enumPreJourneyDetailType = 7
            }

            104, 105, 106, 107, 108, 109, 117 -> {
                request.enumPreJourneyDetailType = 8
            }

            113 -> {
                request.enumPreJourneyDetailType = 13
            }

            else -> {
                request.enumPreJourneyDetailType = 10
            }
        }
        val result = HitchDriverRepo.getPreOrderDetailV2(request)
        // Loading is hidden only if this call showed it, so a silent refresh never closes a loader
        // that some other call owns.
        if (showLoading) hideLoading()
        // Only the two listed error codes raise a toast with the server message, and other
        // failures stay silent. The error code and message go into the page log. updateMatchInfo
        // republishes the unchanged order, so the page still renders what it had.
        if (!result.isSuccess || result.data == null) {
            if (result.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_CANCELED ||
                result.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_RECEIVED
            ) {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(result.msg ?: ""))
            }
            val log = DriverDetailPresenterImpl.UbtPreJourneyDetailV2Error()
            log.code = result.code
            log.msg = result.msg
            orderDetailLog = JsonWrapper.toJson(log) ?: ""
            updateMatchInfo(matchInfo, fromRefresh)
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_HITCH_DETAILS,
                "match_data" to matchDataLog,
                "pre_journey_detail_data" to orderDetailLog
            )
            return
        }
        val response = result.data
        if (response == null) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_HITCH_DETAILS,
                "match_data" to matchDataLog,
                "pre_journey_detail_data" to orderDetailLog
            )
            return
        }
        // The full response is serialized as the page log's pre_journey_detail_data on success.
        orderDetailLog = JsonWrapper.toJson(response) ?: ""
        // Nothing is merged when there is no current order. Fields are copied one to one, except
        // two: deputyText is replaced only by a non-empty value, and hitchPercent only by a
        // positive one. That way known values survive a response that omits them.
        matchInfo?.matchOrder?.run {
            if (response.deputyText.isNullOrEmpty().not()) {
                deputyText = response.deputyText
            }
            journeyId = response.journeyId
            passengerName = response.passengerName
            passengerId = response.passengerId
            passengerGuid = response.passengerGuid
            passengerGender = response.passengerGender
            passengerCount = response.passengerCount
            journeyType = response.journeyType
            requirements = response.requirements
            startTime = response.startTime
            isCarPool = response.isCarPool
            if (response.hitchPercent > 0) {
                hitchPercent = response.hitchPercent
            }
            startAddr = response.startPosition
            endAddr = response.endPosition
            price = response.price
            driverProPoolFarePrice = response.driverProPoolFarePrice
            tipPrice = response.tipPrice
            avatar = response.avatar
            avatarIndex = response.avatarIndex
            rating = response.rating
            distance = response.distance
            driverMileagePrice = response.driverMileagePrice
            ruleUrl = response.ruleUrl
            bounty = response.bounty
            driverDiscount = response.driverDiscount
            totalBounty = response.totalBounty
            startPlanStartTime = response.startPlanStartTime
            endPlanStartTime = response.endPlanStartTime
            orderTimes = response.orderTimes
            prePayPriority = response.prePayPriority
            hasPoolFixdPrice = response.hasPoolFixdPrice
            goodsInfo = response.goodsInfo
            paxPlanArriveTime = response.paxPlanArriveTime
            comfortType = response.comfortType
            comfortExtraFee = response.comfortExtraFee
            orderPayType = response.orderPayType
            agentType = response.agentType
            channelCode = response.channelCode
            hasWillingBearHighwayFee = response.hasWillingBearHighwayFee
            hasThroughHighway = response.hasThroughHighway
            highwayFeeGrayScheme = response.highwayFeeGrayScheme
            bountyGuid = response.bountyGuid
            highWayGuideTips = response.highWayGuideTips
            hasExcellentDriver = response.hasExcellentDriver
            agentVirtualPopTitle = response.agentVirtualPopTitle
            agentVirtualPopSubTitle = response.agentVirtualPopSubTitle
            driverToPaxEndDistance = response.driverToPaxEndDistance
            driverToPaxStartDistance = response.driverToPaxStartDistance
            goodsReceiveRemainTime = response.goodsReceiveRemainTime
            subBizType = response.subBizType
            instantType = response.instantType
            goodsTypeView = response.goodsTypeView
            bargainStatus = response.bargainStatus
            bargainReasonChosen = response.bargainReasonChosen
            driverBargainPrice = response.driverBargainPrice
            planArriveTime = response.planArriveTime
            highwayFee = response.highwayFee
            bargainReasons = response.bargainReasons
            bargainOrderNo = response.bargainOrderNo
            poolDiffPrice = response.poolDiffPrice
            onTimeBountyContent = response.onTimeBountyContent
            requirement = response.requirement
            poolOrderRecommendInfo = response.poolOrderRecommendInfo
            departureSoon = response.departureSoon
            freeCommissionPrice = response.freeCommissionPrice
            redPacketFlagText = response.redPacketFlagText
            labels = response.labels
            priceTitle = response.priceTitle
            actualPrice = response.actualPrice
            simultaneousCallDetail = response.simultaneousCallDetail
            simuComfortText = response.simuComfortText
            receiveOrderButtonTip = response.receiveOrderButtonTip
            pkConfig = response.pkConfig
            preJourneyPhoneCallSwitch = response.preJourneyPhoneCallSwitch

            deliverPopupInfo = response.deliverPopupInfo
            deliverTips = response.deliverTips
            deliveryConfirmationPopup = response.deliveryConfirmationPopup
            homeDeliveryType = response.homeDeliveryType
        }
        // This local shadows the field for the rest of the function. A null order at this point
        // ends the load with only the page log.
        val matchInfo = matchInfo ?: run {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_HITCH_DETAILS,
                "match_data" to matchDataLog,
                "pre_journey_detail_data" to orderDetailLog
            )
            return
        }
        matchInfo.skipSourceType = skipSourceType
        // The rate lookup runs only when the merged percent is still zero. It uses the request's
        // ids, and a found rate is written both on the match and on its matchOrder so that either
        // reader agrees.
        if ((matchInfo.matchOrder?.hitchPercent ?: 0.0) == 0.0) {
            val hitchRate = fetchHitchRate(
                driverMatchInfo.driverGuid,
                driverMatchInfo.matchOrder?.journeyId
            )
            if (hitchRate != null) {
                matchInfo.hitchPercent = hitchRate
                matchInfo.matchOrder?.hitchPercent = hitchRate
            }
        }
        // Always publishes, but fromRefresh decides whether the view redraws the map. The first
        // load from handleIntent passes false.
        updateMatchInfo(matchInfo, fromRefresh)
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HITCH_DETAILS,
            "match_data" to matchDataLog,
            "pre_journey_detail_data" to orderDetailLog
        )
    }

    /**
     * Returns before showing loading when the passenger journey id is empty. A null driver guid is
     * passed on as "".
     */
    private fun preOrderDetailStart(
        driverGuid: String?,
        journeyId: String,
        lineId: String,
        hitchPercent: Double
    ) {
        if (journeyId.isEmpty()) return
        showLoading()
        viewModelScope.launch {
            fetchPreOrderDetailData(driverGuid.orEmpty(), journeyId, lineId, this@HitchDriverPreMainVM, hitchPercent)
        }
    }

    /**
     * Unlike loadPreJourneyDetail, this sends only the passenger journey id and a detail type: 40
     * for source 214 and 10 otherwise. driverId is used later only for building the match and for
     * the rate lookup.
     */
    private suspend fun loadPreOrderDetail(
        driverId: String?,
        journeyId: String,
        fromType: Int
    ) {
        if (journeyId.isEmpty()) return
        // Loading is always shown and always hidden once the request returns. The early return on
        // an empty id comes first, so it never leaves a loader open.
        showLoading()
        val request = PreOrderDetailV2Request()
        request.passengerJourneyGuid = journeyId
        request.enumPreJourneyDetailType =
            if (fromType == 214) {
                40
            } else {
                10
            }
        val result = HitchDriverRepo.getPreOrderDetailV2(request)
        hideLoading()
        // Failure raises a toast only for the two listed codes, and the page is not republished on
        // this path.
        if (!result.isSuccess || result.data == null) {
            if (result.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_CANCELED ||
                result.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_RECEIVED
            ) {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(result.msg ?: ""))
            }
            return
        }
        val response = result.data ?: return

        // If an order is already loaded it is updated in place, and convertedInfo stays null so
        // the existing match is reused. Otherwise a new match is built from the response. Besides
        // the fields loadPreJourneyDetail copies, this merge also copies startDistance,
        // endDistance and carPoolText.
        val currentMatchOrder = matchInfo?.matchOrder
        val convertedInfo = if (currentMatchOrder != null) {
            currentMatchOrder.run {
                if (response.deputyText.isNullOrEmpty().not()) {
                    deputyText = response.deputyText
                }
                this.journeyId = response.journeyId
                passengerName = response.passengerName
                passengerId = response.passengerId
                passengerGuid = response.passengerGuid
                passengerGender = response.passengerGender
                passengerCount = response.passengerCount
                journeyType = response.journeyType
                requirements = response.requirements
                startTime = response.startTime
                isCarPool = response.isCarPool
                if (response.hitchPercent > 0) {
                    hitchPercent = response.hitchPercent
                }
                startAddr = response.startPosition
                endAddr = response.endPosition
                price = response.price
                driverProPoolFarePrice = response.driverProPoolFarePrice
                tipPrice = response.tipPrice
                avatar = response.avatar
                avatarIndex = response.avatarIndex
                rating = response.rating
                distance = response.distance
                driverMileagePrice = response.driverMileagePrice
                ruleUrl = response.ruleUrl
                bounty = response.bounty
                driverDiscount = response.driverDiscount
                totalBounty = response.totalBounty
                startPlanStartTime = response.startPlanStartTime
                endPlanStartTime = response.endPlanStartTime
                orderTimes = response.orderTimes
                prePayPriority = response.prePayPriority
                hasPoolFixdPrice = response.hasPoolFixdPrice
                goodsInfo = response.goodsInfo
                paxPlanArriveTime = response.paxPlanArriveTime
                comfortType = response.comfortType
                comfortExtraFee = response.comfortExtraFee
                orderPayType = response.orderPayType
                agentType = response.agentType
                channelCode = response.channelCode
                hasWillingBearHighwayFee = response.hasWillingBearHighwayFee
                hasThroughHighway = response.hasThroughHighway
                highwayFeeGrayScheme = response.highwayFeeGrayScheme
                bountyGuid = response.bountyGuid
                highWayGuideTips = response.highWayGuideTips
                hasExcellentDriver = response.hasExcellentDriver
                agentVirtualPopTitle = response.agentVirtualPopTitle
                agentVirtualPopSubTitle = response.agentVirtualPopSubTitle
                startDistance = response.startDistance
                endDistance = response.endDistance
                goodsReceiveRemainTime = response.goodsReceiveRemainTime
                subBizType = response.subBizType
                instantType = response.instantType
                driverToPaxEndDistance = response.driverToPaxEndDistance
                driverToPaxStartDistance = response.driverToPaxStartDistance
                goodsTypeView = response.goodsTypeView
                // Records the launch's driver source on the merged order, matching what
                // convertToMatchDriverInfo receives for a new one.
                receiveOrderDriverSourceType = driverSource
                bargainStatus = response.bargainStatus
                bargainReasonChosen = response.bargainReasonChosen
                driverBargainPrice = response.driverBargainPrice
                planArriveTime = response.planArriveTime
                highwayFee = response.highwayFee
                bargainReasons = response.bargainReasons
                bargainOrderNo = response.bargainOrderNo
                poolDiffPrice = response.poolDiffPrice
                onTimeBountyContent = response.onTimeBountyContent
                requirement = response.requirement
                poolOrderRecommendInfo = response.poolOrderRecommendInfo
                departureSoon = response.departureSoon
                freeCommissionPrice = response.freeCommissionPrice
                redPacketFlagText = response.redPacketFlagText
                carPoolText = response.carPoolText
                labels = response.labels
                priceTitle = response.priceTitle
                actualPrice = response.actualPrice
                simultaneousCallDetail = response.simultaneousCallDetail
                simuComfortText = response.simuComfortText
                receiveOrderButtonTip = response.receiveOrderButtonTip
                pkConfig = response.pkConfig
                preJourneyPhoneCallSwitch = response.preJourneyPhoneCallSwitch

                deliverPopupInfo = response.deliverPopupInfo
                deliverTips = response.deliverTips
                deliveryConfirmationPopup = response.deliveryConfirmationPopup
                homeDeliveryType = response.homeDeliveryType
            }
            null
        } else {
            PreJourneyDetailV2.convertToMatchDriverInfo(
                driverId.orEmpty(),
                response,
                fromType,
                driverSource
            )
        }
        // Takes the newly built match if there is one, otherwise the already loaded one. If both
        // are null the response is dropped without publishing.
        val matchDriverInfo = convertedInfo ?: matchInfo ?: return
        // Set on the match itself in both paths, so a newly built match also carries these two
        // values.
        matchDriverInfo.carPoolText = response.carPoolText
        matchDriverInfo.hideRePool = response.hideRePool
        // Same fallback as in loadPreJourneyDetail. Here the rate lookup uses the intent's ids,
        // and a null driverId makes fetchHitchRate return null.
        if ((matchDriverInfo.matchOrder?.hitchPercent ?: 0.0) == 0.0) {
            val hitchRate = fetchHitchRate(driverId, journeyId)
            if (hitchRate != null) {
                matchDriverInfo.hitchPercent = hitchRate
                matchDriverInfo.matchOrder?.hitchPercent = hitchRate
            }
        }
        // Always asks for a map redraw, since this path may have replaced the whole match.
        updateMatchInfo(matchDriverInfo, true)
    }


    /**
     * 拼车订单地图刷新
     * @param poolOrder 当前选择的拼车订单
     * @param index 当前选择的拼车订单的下标
     * @param reportType 上报的点击类型
     */
    private fun refreshPoolOrderMap(
        poolOrder: RecommendPoolOrder?,
        index: Int?,
        reportType: String?
    ) {
        // Cancelling first keeps an older selection's slow route queries from overwriting a newer
        // map.
        poolOrderMapJob?.cancel()
        poolOrderMapJob = viewModelScope.launch {
            val driverOrder = matchInfo ?: return@launch
            val matchOrder =
                driverOrder.matchOrder ?: return@launch
            // A null or deselected pool order returns the map to the single matched order. The
            // click UBT event is still sent on every exit, so the tap is recorded even without a
            // new map.
            val selectPoolOrder = poolOrder ?: run {
                // 移出时刷新一次地图
                refreshMatchOrderMap()
                submitSingleEvent(
                    HitchDriverPreUIEvent.SelectPoolOrderClickUbt(
                        poolOrder,
                        index,
                        reportType
                    )
                )
                return@launch
            }
            val needPoolOrder = selectPoolOrder.takeIf { it.selected } ?: run {
                // 移出时刷新一次地图
                refreshMatchOrderMap()
                submitSingleEvent(
                    HitchDriverPreUIEvent.SelectPoolOrderClickUbt(
                        poolOrder,
                        index,
                        reportType
                    )
                )
                return@launch
            }
            // If any of the four addresses is missing, only the UBT event and zoom are sent and
            // the map is left as it is.
            if (matchOrder.startAddr == null || matchOrder.endAddr == null || needPoolOrder.startPosition == null || needPoolOrder.endPosition == null) {
                submitSingleEvent(
                    HitchDriverPreUIEvent.SelectPoolOrderClickUbt(
                        poolOrder,
                        index,
                        reportType
                    )
                )
                zoomToFitMarkers()
                return@launch
            }
            // Whether the matched order is first in the pickup sequence decides the shown legs. If
            // the sequence is [M, P, ...] and M is the matched order, the legs are driver→M pickup
            // and M pickup→P pickup. Otherwise they are driver→P pickup and P pickup→M pickup.
            val sequence = needPoolOrder.sequence
            val isMatchOrderStartPoint = sequence?.getOrNull(0) == matchOrder.journeyId
            // 用于展示的气泡数据起始点
            val startPoint = if (isMatchOrderStartPoint) {
                matchOrder.startAddr
            } else {
                needPoolOrder.startPosition
            }
            // 用于展示的气泡数据终点点
            val endPoint = if (isMatchOrderStartPoint) {
                needPoolOrder.startPosition
            } else {
                matchOrder.startAddr
            }
            // 数据获取地图点的终点，司机固定的目的地
            val isMatchOrderEndPoint = sequence?.getOrNull(3) == matchOrder.journeyId
            // 司机起点Lat
            var driverStartPointLat = 0.0
            // 司机起点Lon
            var driverStartPointLon = 0.0
            // 司机终点Lat
            var driverEndPointLat = 0.0
            // 司机终点Lon
            var driverEndPointLon = 0.0
            // If either driver position is missing, the route starts from the device's current
            // location and ends at the drop-off chosen above. Otherwise both saved driver
            // positions are used. Coordinates that cannot be parsed become 0.0.
            if (driverOrder.driverStartPos == null || driverOrder.driverEndPos == null) {
                driverStartPointLat = LocationManager.getInstance().getLatLng().latitude
                driverStartPointLon = LocationManager.getInstance().getLatLng().longitude
                val driverEndPoint = if (isMatchOrderEndPoint) {
                    matchOrder.endAddr
                } else {
                    needPoolOrder.endPosition
                }
                driverEndPointLat = driverEndPoint?.lat?.toDoubleOrNull() ?: 0.0
                driverEndPointLon = driverEndPoint?.lon?.toDoubleOrNull() ?: 0.0
            } else {
                driverStartPointLat = driverOrder.driverStartPos?.lat?.toDoubleOrNull() ?: 0.0
                driverStartPointLon = driverOrder.driverStartPos?.lon?.toDoubleOrNull() ?: 0.0
                driverEndPointLat = driverOrder.driverEndPos?.lat?.toDoubleOrNull() ?: 0.0
                driverEndPointLon = driverOrder.driverEndPos?.lon?.toDoubleOrNull() ?: 0.0
            }
            // 司机起点到气泡起点的eta & distance
            val driverDrivePathEta = MapUtils.queryDrivePathEta(
                getApplication(),
                VehicleLatLng(
                    driverStartPointLat,
                    driverStartPointLon
                ),
                VehicleLatLng(
                    startPoint?.lat?.toDoubleOrNull() ?: 0.0,
                    startPoint?.lon?.toDoubleOrNull() ?: 0.0
                ),
                "1"
            )
            // 司机起点到气泡起点的summary
            val startPointDrivePathSummary = buildRouteSummary(
                driverDrivePathEta?.first ?: 0f,
                driverDrivePathEta?.second ?: 0
            )
            // 气泡起点到气泡终点的eta & distance
            val startPointDriveEstimatedPathEta = MapUtils.queryDrivePathEta(
                getApplication(),
                VehicleLatLng(
                    startPoint?.lat?.toDoubleOrNull() ?: 0.0,
                    startPoint?.lon?.toDoubleOrNull() ?: 0.0
                ),
                VehicleLatLng(
                    endPoint?.lat?.toDoubleOrNull() ?: 0.0,
                    endPoint?.lon?.toDoubleOrNull() ?: 0.0
                ),
                ""
            )

            // 气泡起点到气泡终点的summary
            val endPointDrivePathSummary = buildRouteSummary(
                startPointDriveEstimatedPathEta?.first ?: 0f,
                startPointDriveEstimatedPathEta?.second ?: 0
            )

            // Both addresses are non-null here, because the check above returned when any was
            // missing.
            val start = HitchRouteAddr.toVehiclePoi(matchOrder.startAddr!!)
            val end = HitchRouteAddr.toVehiclePoi(matchOrder.endAddr!!)
            val matchStartPaxOrder = HitchPaxOrderDetailModel(
                matchOrder.journeyId,
                10,
                start,
                end
            ).apply {
                paxBubbleTitle =
                    matchOrder.getDetailStartTimeShow().replace("~", "-")
                // Each bubble shows the leg that ends at that passenger's pickup. If the matched
                // order is first, its bubble carries the driver leg and the pool order's bubble
                // carries the second leg. The branch below swaps them the other way.
                paxBubbleContent =
                    if (isMatchOrderStartPoint) {
                        "${startPointDrivePathSummary.first}${startPointDrivePathSummary.second}"
                    } else {
                        "${endPointDrivePathSummary.first}${endPointDrivePathSummary.second}"
                    }
                paxHeadResId = getAvatarResId(
                    getApplication(),
                    matchOrder.avatarIndex
                )
            }
            val matchEndPaxOrder = HitchPaxOrderDetailModel(
                needPoolOrder.journeyId,
                10,
                HitchRouteAddr.toVehiclePoi(needPoolOrder.startPosition!!),
                HitchRouteAddr.toVehiclePoi(needPoolOrder.endPosition!!)
            ).apply {
                paxBubbleTitle =
                    needPoolOrder.detailStartTimeShow.replace("~", "-")
                paxBubbleContent =
                    if (isMatchOrderStartPoint) {
                        "${endPointDrivePathSummary.first}${endPointDrivePathSummary.second}"
                    } else {
                        "${startPointDrivePathSummary.first}${startPointDrivePathSummary.second}"
                    }
                paxHeadResId = getAvatarResId(
                    getApplication(),
                    needPoolOrder.avatarIndex
                )
            }
            // Keyed by journey id so that sequence entries can find their bubble. If both orders
            // share an id, the second entry wins.
            val paxDetailMap = mapOf(
                matchOrder.journeyId to matchStartPaxOrder,
                needPoolOrder.journeyId to matchEndPaxOrder
            )

            val middlePoint = arrayListOf<VehicleLatLng>()
            // 前一半为上车点，后一半为下车点
            val distance = sequence?.mapIndexed { position, paxJourneyId ->
                HitchOrderTransportOrderModel(
                    paxJourneyId,
                    if (position < (needPoolOrder.sequence?.size ?: 0) / 2) {
                        VehicleLatLng.fromVehiclePoi(paxDetailMap[paxJourneyId]?.startPoi)?.let {
                            middlePoint.add(it)
                        }
                        0
                    } else {
                        VehicleLatLng.fromVehiclePoi(paxDetailMap[paxJourneyId]?.endPoi)?.let {
                            middlePoint.add(it)
                        }
                        1
                    }
                )
            }.orEmpty()
            // Waypoints are passed in sequence order between the driver's start and end, and only
            // the first returned route is used.
            val drivePath = MapUtils.queryDrivePath(
                getApplication(),
                VehicleLatLng(driverStartPointLat, driverStartPointLon),
                VehicleLatLng(driverEndPointLat, driverEndPointLon),
                middlePoint,
                "",
                false,
                "1"
            ).drivePath.firstOrNull()
            // Time is passed as 0, so only the distance text of this summary is used.
            val routePathSummary = buildRouteSummary(
                drivePath?.distance ?: 0f,
                0
            )
            // 记录路线距离与时长
            needPoolOrder.totalDistance = drivePath?.distance?.toInt() ?: 0
            needPoolOrder.firstEta =
                ((driverDrivePathEta?.second ?: 0) / 60.0).roundToInt()
            needPoolOrder.firstDistance = driverDrivePathEta?.first?.toInt() ?: 0
            needPoolOrder.secondEta =
                ((startPointDriveEstimatedPathEta?.second ?: 0) / 60.0).roundToInt()
            needPoolOrder.secondDistance = startPointDriveEstimatedPathEta?.first?.toInt() ?: 0
            // The map state is built off the main thread. The click event and zoom below run only
            // after it finishes.
            withContext(Dispatchers.Default) {
                PoolOrderMapRefresher(
                    this@HitchDriverPreMainVM,
                    driverOrder,
                    paxDetailMap,
                    distance,
                    routePathSummary.first
                ).run()
            }
            submitSingleEvent(
                HitchDriverPreUIEvent.SelectPoolOrderClickUbt(
                    poolOrder,
                    index,
                    reportType
                )
            )
            zoomToFitMarkers()
        }
    }

    /**
     * 刷新地图数据
     */
    private fun refreshMatchOrderMap() {
        // Returns without any map work or zoom when the order or either address is missing.
        val driverOrder = matchInfo ?: return
        val matchOrder = driverOrder.matchOrder ?: return
        if (matchOrder.startAddr == null || matchOrder.endAddr == null) {
            return
        }
        val start = HitchRouteAddr.toVehiclePoi(matchOrder.startAddr!!)
        val end = HitchRouteAddr.toVehiclePoi(matchOrder.endAddr!!)
        // zoomToFitMarkers below runs right after this launch and does not wait for it. The zoom
        // event therefore usually goes out before the refreshed map state and the ETA queries.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                refreshMatchOrderMapState(this@HitchDriverPreMainVM, driverOrder, matchOrder, start, end)
            }
            // The start→end ETA is used only for the exposure log, as road_course and road_time.
            val driverStartResult = MapUtils.queryDriverEta(
                getApplication(),
                VehicleLatLng.fromVehiclePoi(start)!!,
                VehicleLatLng.fromVehiclePoi(end)!!
            )

            // A driver start is used only when both coordinates are non-empty and neither converts
            // to 0.0. Otherwise the pickup values are logged as 0 and 0.
            val driverPoint = driverOrder.driverStartPos?.takeIf {
                it.lat.isNullOrEmpty().not() && it.lon.isNullOrEmpty().not()
            }?.let {
                HitchRouteAddr.toVehiclePoi(it)
            }
            val result = if (driverPoint == null || driverPoint.lat == 0.0 || driverPoint.lon == 0.0) {
                Pair(0f, 0L)
            } else {
                MapUtils.queryDriverEta(
                    getApplication(),
                    VehicleLatLng.fromVehiclePoi(start)!!,
                    VehicleLatLng.fromVehiclePoi(driverPoint)!!
                )
            }

            // Reading the driver id off the main thread, and any exception leaves it as "" so the
            // exposure is still sent.
            val driverId = try {
                withContext(Dispatchers.IO) {
                    readDriverId()
                }
            } catch (e: Exception) {
                ""
            }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_ORDER_TAKE_MAP,
                "order_number" to "0",
                "send_number" to "1",
                "road_course" to "${driverStartResult?.first ?: 0}",
                "road_time" to "${driverStartResult?.second ?: 0L}",
                "pick_number" to "1",
                "pick_course" to "${result?.first ?: 0}",
                "pick_time" to "${result?.second ?: 0L}",
                "driver_id" to driverId,
                "driver_journey_guid" to driverOrder.driverGuid,
                "" to matchOrder.journeyId,
            )
        }

        zoomToFitMarkers()
    }

    /**
     * The bottom padding is 400 dp when the panel status is 3 and 300 dp otherwise. Car-pool
     * orders whose poolingFrom is not 2 add 100 dp when there are pool recommendations and 50 dp
     * when there are none. For example, status 3 with two recommendations gives 500 dp.
     */
    private fun zoomToFitMarkers() {
        var bottom = if (expandStatus == 3) DP_400 else DP_300
        matchInfo?.takeIf { it.matchOrder?.isCarPool == IS_CAR_POOL }
            ?.run {
                if (poolingFrom != 2) {
                    bottom += if ((matchOrder?.poolOrderRecommendInfo?.list?.size
                            ?: 0) > 0
                    ) 100 else 50
                }
            }
        // The other three paddings are fixed at 90, 70 and 90 dp, and every value goes through
        // dp2px for the current display.
        submitSingleEvent(
            HitchDriverPreUIEvent.Zoom(
                IVehicleMap.Padding(
                    DeviceUtil.dp2px(getApplication(), 90f),
                    DeviceUtil.dp2px(getApplication(), 70f),
                    DeviceUtil.dp2px(getApplication(), 90f),
                    DeviceUtil.dp2px(getApplication(), bottom.toFloat())
                )
            )
        )
    }

    /**
     * Recommended addresses take priority over the order's own. Any missing address becomes an
     * empty HitchRouteAddr. With no matchInfo, the entity carries empty ids and no start or end at
     * all.
     */
    private fun openMapNavigation() {
        val driverOrder = matchInfo
        val driverId = driverOrder?.driverGuid.orEmpty()
        val paxJourneyId = driverOrder?.matchOrder?.journeyId.orEmpty()
        val entity = HitchMapNavigationEntity(
            currentPaxJourneyGuid = paxJourneyId,
            driverJourneyGuid = driverId
        )
        driverOrder?.let { order ->
            val recommendInfo = order.recommendInfo
            if (recommendInfo != null) {
                entity.setStartInfo(
                    recommendInfo.startAddr ?: HitchRouteAddr()
                ).setEndInfo(
                    recommendInfo.endAddr ?: HitchRouteAddr()
                )
            } else {
                entity.setStartInfo(
                    order.matchOrder?.startAddr ?: HitchRouteAddr()
                ).setEndInfo(
                    order.matchOrder?.endAddr ?: HitchRouteAddr()
                )
            }
        }
        submitSingleEvent(HitchDriverPreUIEvent.MapNavigation(entity))
    }

    /** 接单来源类型，取自匹配信息（默认 10） */
    fun getReceiveSourceType(): String = (matchInfo?.receiveSourceType ?: 10).toString()

    /**
     * Checks in this order: the pooling flag gives "29", a first pool passenger gives "12", and
     * then the match type is looked up. For example type 2 with secondaryInterface gives "26" and
     * without it gives "8". An unmapped type, or no match at all, gives "10" and logs a
     * hitch_before_source base point.
     */
    fun sourceTypeBeforeReply(): String {
        var sourceTypeBeforeReply: String? = null
        if (isPoolingOrder) return "29"
        val driverOrder = matchInfo
        if (driverOrder?.firstPoolPaxDetail != null) return "12"
        if (driverOrder != null) {
            when (driverOrder.type) {
                1 -> {
                    sourceTypeBeforeReply = "7"
                }

                2 -> {
                    sourceTypeBeforeReply = if (driverOrder.secondaryInterface) "26" else "8"
                }

                3 -> {
                    sourceTypeBeforeReply = if (driverOrder.secondaryInterface) "27" else "9"
                }

                4 -> {
                    sourceTypeBeforeReply = "6"
                }

                5 -> {
                    sourceTypeBeforeReply = "13"
                }

                6 -> {
                    sourceTypeBeforeReply = "14"
                }

                101, 110 -> {
                    sourceTypeBeforeReply = "3"
                }

                102, 111 -> {
                    sourceTypeBeforeReply = "4"
                }

                103, 112 -> {
                    sourceTypeBeforeReply = "5"
                }

                104, 107 -> {
                    sourceTypeBeforeReply = "1"
                }

                105, 108 -> {
                    sourceTypeBeforeReply = "2"
                }

                106, 109 -> {
                    sourceTypeBeforeReply = "11"
                }

                113 -> {
                    sourceTypeBeforeReply = "15"
                }

                114 -> {
                    sourceTypeBeforeReply = "16"
                }

                115 -> {
                    sourceTypeBeforeReply = "17"
                }

                116 -> {
                    sourceTypeBeforeReply = "18"
                }

                117 -> {
                    sourceTypeBeforeReply = "24"
                }

                207, 208 -> {
                    sourceTypeBeforeReply = "20"
                }

                209, 210 -> {
                    sourceTypeBeforeReply = "21"
                }

                211 -> {
                    sourceTypeBeforeReply = "22"
                }

                212 -> {
                    sourceTypeBeforeReply = "23"
                }

                else -> {
                    // The unmapped type is recorded so that new source types can be seen in the
                    // logs before they get a mapping.
                    HitchUbt.trackBasePoint(
                        BasePointUbtEvent("type", "hitch_before_source").apply {
                            putParam("type", driverOrder.type.toString())
                        }
                    )
                    sourceTypeBeforeReply = "10"
                }
            }
        }
        // Reached as null only when matchInfo is null. Every when branch assigns a value.
        return sourceTypeBeforeReply ?: run {
            HitchUbt.trackBasePoint(
                BasePointUbtEvent("type", "hitch_before_source").apply {
                    putParam("type", "null")
                }
            )
            "10"
        }
    }

    /**
     * Always fills pax_journey_status, pax_journey_guid, if_open_gps and source_before_reply.
     * Calling sourceTypeBeforeReply here can also emit its base-point log.
     */
    fun buildUbtParams(): HashMap<String, String> {
        val sourceTypeBeforeReply = sourceTypeBeforeReply()
        val drivPoolPaxUbts = mutableListOf<DrivPoolPaxUbt>()
        var paxJourneyGuid = ""
        var driverGuid = ""
        var routeGuid = ""
        val matchDriverInfo = matchInfo

        if (matchDriverInfo != null) {

            paxJourneyGuid = matchDriverInfo.matchOrder?.journeyId ?: ""
            // The driver guid is reported only for type 1, and the route guid only for type 4.
            // Empty values are later left out of the map.
            driverGuid =
                if (matchDriverInfo.type == 1)
                    matchDriverInfo.driverGuid
                else ""
            routeGuid =
                matchDriverInfo.takeIf { it.type == 4 }?.journeyLineId
                    ?: ""
            // Up to two pool passengers, first then second, are added, and the list is serialized
            // as JSON only when it is not empty.
            matchDriverInfo.firstPoolPaxDetail?.let {
                drivPoolPaxUbts.add(
                    DrivPoolPaxUbt(
                        it.passengerJourneyGuid,
                        it.orderStatus.toString()
                    )
                )
            }
            matchDriverInfo.secondPoolPaxDetail?.let {
                drivPoolPaxUbts.add(
                    DrivPoolPaxUbt(
                        it.passengerJourneyGuid,
                        it.orderStatus.toString()
                    )
                )
            }
        }
        return hashMapOf<String, String>().apply {
            put("pax_journey_status", PAX_JOURNEY_STATUS)
            put("pax_journey_guid", paxJourneyGuid)
            if (driverGuid.isNotEmpty()) {
                put("driv_journey_guid", driverGuid)
            }
            if (routeGuid.isNotEmpty()) {
                put("driv_route_guid", routeGuid)
            }
            if (drivPoolPaxUbts.isNotEmpty()) {
                put("pool_pax_journey_info", JsonUtils.toJson(drivPoolPaxUbts))
            }
            // Records whether location is enabled at the moment of the call, as "1" or "0".
            put("if_open_gps", isLocationEnabled(getApplication()).let { if (it) "1" else "0" })
            put("source_before_reply", sourceTypeBeforeReply)
        }
    }

    /**
     * Returns "" when no order is loaded. The TCP branch compares against this value.
     */
    fun journeyIdOrEmpty() = matchInfo?.matchOrder?.journeyId ?: ""

    companion object {

        /**
         * Bottom map padding in dp while the panel status is anything but 3.
         */
        private const val DP_300 = 300

        /**
         * Bottom map padding in dp while the panel status is 3.
         */
        private const val DP_400 = 400

        /**
         * Fixed value sent as pax_journey_status in every UBT map.
         */
        private const val PAX_JOURNEY_STATUS = "10"

        /**
         * Compared with matchOrder.isCarPool to decide whether car-pool padding is added to the
         * zoom.
         */
        private const val IS_CAR_POOL = 1
    }
}
