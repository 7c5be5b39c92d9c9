/*
 * Backs a driver-side pooling detail screen. setIntentData must run first: it reads the order, an
 * optional already-selected passenger order and an optional package pairing from the Intent, shows
 * them, and fills the fields that the other methods read. loadPreOrderDetail then posts a
 * pre-order detail request, copies the reply onto matchInfo.matchOrder, and fetches a hitch rate
 * when the percent is still zero before redrawing. refreshPooling gathers passenger and driver
 * journeys into one route request, stores the returned path and hands it to showRoutePoints, which
 * labels each passenger's start and end markers. Event-bus cancel events and the express cancel
 * callback close the view when their guid matches matchInfo.driverGuid.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.model.details.model.api.GetRoutePathRequest
import com.cytavel.hitch.business.model.details.model.api.PathJourneyInfo
import com.cytavel.hitch.business.model.details.model.api.PathLonLat
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailV2Request
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.driver.HitchDriverGetHitchRateRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetHitchRateResponse
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter that owns all per-screen state as mutable fields, so every coroutine and event handler
 * below reads and writes the same instance values.
 */
internal class DriverPoolingPresenterImpl(context: Context, view: DriverPoolingPresenter.View) : AbstractMustLoginPresenter(context, view), DriverPoolingPresenter {

    /**
     * Kept as a typed property so calls such as showDriverDetail and showPaxPositions reach
     * DriverPoolingPresenter.View without casting the base presenter's view.
     */
    var view = view
    /**
     * Main order of the screen, taken from the Intent and enriched in place by loadPreOrderDetail;
     * most methods return early or do nothing while it is null.
     */
    var matchInfo: MatchDriverInfo? = null
    /**
     * When non-null, refreshPooling routes it alongside matchInfo (unless poolingFrom is 2) and
     * buildTrackParams reports it as the pool order.
     */
    var selectedPaxInfo: MatchDriverInfo? = null
    var packageOrderInfo: PackageOrderInfo? = null
    var packageDriverInfo: PackageDriverInfo? = null
    var routePathList: RoutePathList? = null
    /**
     * These six addresses are snapshots copied from matchInfo in setIntentData; later changes to
     * matchInfo do not update them.
     */
    var driverStartPos: HitchRouteAddr? = null
    var driverEndPos: HitchRouteAddr? = null
    var orderStartAddr: HitchRouteAddr? = null
    var orderEndAddr: HitchRouteAddr? = null
    var firstPoolStartPos: HitchRouteAddr? = null
    var firstPoolEndPos: HitchRouteAddr? = null
    var orderType: Int = 0
    /**
     * Stays -1 when the Intent carries no list index extra.
     */
    var matchListIndex: Int = -1

    /**
     * Requests the pre-order detail for data, merges it into matchInfo and redraws; both callers
     * pass matchInfo itself, so data and matchInfo are the same object.
     */
    private suspend fun loadPreOrderDetail(data: MatchDriverInfo, showLoading: Boolean) {
        val journeyId = data.matchOrder?.journeyId
        // Returning before showLoading means a missing journey id never leaves a spinner on
        // screen.
        if (journeyId.isNullOrEmpty()) {
            return
        }
        if (showLoading) {
            view.showLoading()
        }
        val request = PreOrderDetailV2Request()
        // takeIf sends null instead of an empty string, so an empty guid is left out rather than
        // sent blank.
        request.driverJourneyGuid = data.driverGuid.takeIf { it.isNotEmpty() }
        request.passengerJourneyGuid = data.matchOrder?.journeyId ?: ""
        request.journeyLineId = data.journeyLineId.takeIf { it.isNotEmpty() }
        // The percent is sent only when positive; zero or negative leaves the request field at its
        // default.
        if (data.hitchPercent > 0) {
            request.hitchPercent = data.hitchPercent.toString()
        }
        request.startDistance = data.matchOrder?.startDistance ?: ""
        request.endDistance = data.matchOrder?.endDistance ?: ""
        request.startLat = data.driverStartPos?.lat
        request.startLon = data.driverStartPos?.lon
        request.endLat = data.driverEndPos?.lat
        request.endLon = data.driverEndPos?.lon
        // Type 213 bypasses the mapping with a fixed detail type 2 plus a skip source type; every
        // other type goes through preJourneyDetailType.
        if (data.type == 213) {
            request.enumPreJourneyDetailType = 2
            request.skipSourceType = 1
        } else {
            request.enumPreJourneyDetailType = preJourneyDetailType(data.type)
        }
        val response = HitchDriverRepo.getPreOrderDetailV2(request)
        // Hidden as soon as the call returns, whether or not it succeeded, so the failure returns
        // below cannot leave the spinner showing.
        if (showLoading) {
            view.hideLoading()
        }
        if (!response.isSuccess || response.data == null) {
            return
        }
        // A payload of another type is treated like a failure and ends the update silently.
        val preOrderData = response.data as? PreJourneyDetailV2 ?: return
        // Server fields overwrite the order in place; when matchInfo or its matchOrder is null
        // nothing is copied and the method returns on the next check.
        matchInfo?.matchOrder?.apply {
            requirement = preOrderData.requirement
            requirements = preOrderData.requirements
            highWayGuideTips = preOrderData.highWayGuideTips
            hasExcellentDriver = preOrderData.hasExcellentDriver
            agentVirtualPopTitle = preOrderData.agentVirtualPopTitle
            agentVirtualPopSubTitle = preOrderData.agentVirtualPopSubTitle
            goodsTypeView = preOrderData.goodsTypeView
            bargainStatus = preOrderData.bargainStatus
            bargainReasonChosen = preOrderData.bargainReasonChosen
            driverBargainPrice = preOrderData.driverBargainPrice
            planArriveTime = preOrderData.planArriveTime
            highwayFee = preOrderData.highwayFee
            bargainReasons = preOrderData.bargainReasons
            bargainOrderNo = preOrderData.bargainOrderNo
            poolDiffPrice = preOrderData.poolDiffPrice
            onTimeBountyContent = preOrderData.onTimeBountyContent
            requirement = preOrderData.requirement
            departureSoon = preOrderData.departureSoon
            freeCommissionPrice = preOrderData.freeCommissionPrice
            redPacketFlagText = preOrderData.redPacketFlagText
            labels = preOrderData.labels
            priceTitle = preOrderData.priceTitle
            actualPrice = preOrderData.actualPrice
            simultaneousCallDetail = preOrderData.simultaneousCallDetail
            simuComfortText = preOrderData.simuComfortText
            receiveOrderButtonTip = preOrderData.receiveOrderButtonTip
            pkConfig = preOrderData.pkConfig
            preJourneyPhoneCallSwitch = preOrderData.preJourneyPhoneCallSwitch
            deliverPopupInfo = preOrderData.deliverPopupInfo
            deliverTips = preOrderData.deliverTips
            deliveryConfirmationPopup = preOrderData.deliveryConfirmationPopup
            homeDeliveryType = preOrderData.homeDeliveryType
        }
        var info = matchInfo ?: return
        // A null percent counts as 0.0; any non-zero value is shown as is, while exactly 0.0
        // triggers the rate lookup below.
        if ((info.matchOrder?.hitchPercent ?: 0.0) != 0.0) {
            view.showDriverDetail(info)
            return
        }
        val remoteHitchRate = fetchHitchRate(data.driverGuid, data.matchOrder?.journeyId)
        // A null rate (lookup skipped or failed) keeps the zero percent, and the detail is still
        // shown.
        if (remoteHitchRate != null) {
            info.hitchPercent = remoteHitchRate
            info.matchOrder?.hitchPercent = remoteHitchRate
        }
        view.showDriverDetail(info)
    }

    /**
     * Maps an order type to a pre-journey detail type, e.g. 115 gives 5 and 113 gives 13; any type
     * not listed, including 0, gives 10.
     */
    private fun preJourneyDetailType(type: Int): Int {
        /** 乘客下单行程详情类型*/

        return when (type) {
            1, 10 -> 1
            212 -> 16
            2, 5, 115, 207, 209 -> 5
            3, 6, 116, 208, 210 -> 6
            4, 114 -> 3
            101, 102, 103, 110, 111, 112 -> 7
            104, 105, 106, 107, 108, 109, 117 -> 8
            113 -> 13
            else -> 10
        }
    }

    /**
     * Returns a positive rate or null: empty guids skip the call, and a failed call, a missing
     * rate or a rate of 0 or below all give null.
     */
    private suspend fun fetchHitchRate(driverGuid: String?, passengerGuid: String?): Double? {
        if (driverGuid.isNullOrEmpty()) return null
        if (passengerGuid.isNullOrEmpty()) return null
        val request = HitchDriverGetHitchRateRequest()
        request.driverOrderGuid = driverGuid
        request.passengerOrderGuid = passengerGuid
        val response = HitchDriverRepo.getHitchRate(request).takeIf { it.isSuccess }
        val hitchRate = (response?.data as? HitchDriverGetHitchRateResponse)?.hitchRate
        return if (hitchRate != null && hitchRate > 0) hitchRate else null
    }

    /**
     * Draws the route first, then builds one labelled marker per stop. Each order guid is expected
     * twice in path order, pickup before drop-off: indexPoi remembers guids already seen, so for
     * paths [X, Y, X, Y] the stops become start X, start Y, end X, end Y.
     */
    private fun showRoutePoints(pathList: RoutePathList) {
        view.showRoutePath(pathList)
        var selectInfo = matchInfo ?: return
        val indexPoi = HashMap<String, String>()
        val result = ArrayList<PaxPoiEntity>()
        // For poolingFrom 1, matchInfo gets the B labels and selectedPaxInfo gets A; any other
        // value labels matchInfo C and the two pool passengers A and B.
        if (selectInfo.poolingFrom == 1) {
            for (path in pathList) {
                val startPoi = indexPoi[path.orderGuid]
                val isEndPoi = !startPoi.isNullOrEmpty()
                if (path.orderGuid == selectInfo.matchOrder?.journeyId) {
                    result.add(PaxPoiEntity(
                        path.orderGuid,
                        if (isEndPoi) selectInfo.matchOrder?.endAddr else selectInfo.matchOrder?.startAddr,
                        if (isEndPoi) "END_B" else "START_B")
                    )
                }
                // The checks are not exclusive, so a guid matching both orders adds two markers
                // for the same stop.
                if (path.orderGuid == selectedPaxInfo?.matchOrder?.journeyId) {
                    result.add(PaxPoiEntity(
                        path.orderGuid,
                        if (isEndPoi) selectedPaxInfo?.matchOrder?.endAddr else selectedPaxInfo?.matchOrder?.startAddr,
                        if (isEndPoi) "END_A" else "START_A"
                    ))
                }
                // Only the key's presence matters; the stored value just needs to be non-empty for
                // later visits to count as end points.
                indexPoi[path.orderGuid] = path.orderGuid
            }
        } else {
            for (path in pathList) {
                val startPoi = indexPoi[path.orderGuid]
                val isEndPoi = !startPoi.isNullOrEmpty()
                if (path.orderGuid == selectInfo.matchOrder?.journeyId) {
                    result.add(PaxPoiEntity(
                        path.orderGuid,
                        if (isEndPoi) selectInfo.matchOrder?.endAddr else selectInfo.matchOrder?.startAddr,
                        if (isEndPoi) "END_C" else "START_C")
                    )
                }
                if (path.orderGuid == selectInfo.firstPoolPaxDetail?.passengerJourneyGuid) {
                    result.add(PaxPoiEntity(
                        path.orderGuid,
                        if (isEndPoi) selectInfo.firstPoolPaxDetail?.endPosition else selectInfo.firstPoolPaxDetail?.startPosition,
                        if (isEndPoi) "END_A" else "START_A"
                    ))
                }
                if (path.orderGuid == selectInfo.secondPoolPaxDetail?.passengerJourneyGuid) {
                    result.add(PaxPoiEntity(
                        path.orderGuid,
                        if (isEndPoi) selectInfo.secondPoolPaxDetail?.endPosition else selectInfo.secondPoolPaxDetail?.startPosition,
                        if (isEndPoi) "END_B" else "START_B"
                    ))
                }
                indexPoi[path.orderGuid] = path.orderGuid
            }
        }
        // Every marker is logged before the list is handed to the view.
        for (poi in result) {
            Logger.d("jdoe $poi")
        }
        view.showPaxPositions(result)
    }

    /**
     * Builds the route request in a fixed order: matchInfo's journey first, then its pool
     * passengers or selectedPaxInfo, then the package passengers. driver holds only the last
     * candidate set, so a package driver replaces one taken from matchInfo or selectedPaxInfo.
     */
    override suspend fun refreshPooling() {
        val queue = ArrayList<PathJourneyInfo>()
        var driver: PathJourneyInfo? = null
        var selectInfo = matchInfo
        var pooledInfo = selectedPaxInfo
        if (selectInfo != null) {
            queue.add(PathJourneyInfo(
                selectInfo.matchOrder?.journeyId ?: "",
                selectInfo.matchOrder?.startPlanStartTime ?: "",
                selectInfo.matchOrder?.endPlanStartTime ?: "",
                selectInfo.matchOrder?.startTime ?: "",
                PathLonLat(selectInfo.matchOrder?.startAddr?.lon ?: "", selectInfo.matchOrder?.startAddr?.lat ?: ""),
                PathLonLat(selectInfo.matchOrder?.endAddr?.lon ?: "", selectInfo.matchOrder?.endAddr?.lat ?: "")
            ))
            // poolingFrom 2 takes passengers from the two pool details and ignores
            // selectedPaxInfo; any other value uses selectedPaxInfo when present.
            if (selectInfo.poolingFrom == 2) {
                selectInfo.firstPoolPaxDetail?.let { it ->
                    queue.add(PathJourneyInfo(
                        it.passengerJourneyGuid,
                        null,
                        null,
                        it.planStartTime,
                        PathLonLat(it.startPosition?.lon ?: "", it.startPosition?.lat ?: ""),
                        PathLonLat(it.endPosition?.lon ?: "", it.endPosition?.lat ?: "")
                    ))
                }
                selectInfo.secondPoolPaxDetail?.let { it ->
                    queue.add(PathJourneyInfo(
                        it.passengerJourneyGuid,
                        null,
                        null,
                        it.planStartTime,
                        PathLonLat(it.startPosition?.lon ?: "", it.startPosition?.lat ?: ""),
                        PathLonLat(it.endPosition?.lon ?: "", it.endPosition?.lat ?: "")
                    ))
                }
                // A driver journey is added only with a non-empty guid; otherwise the request goes
                // without one unless a package driver supplies it.
                if (selectInfo.driverGuid.isNotEmpty()) {
                    driver = PathJourneyInfo(
                        selectInfo.driverGuid,
                        null,
                        null,
                        selectInfo.driverStartTime,
                        PathLonLat(selectInfo.driverStartPos?.lon ?: "", selectInfo.driverStartPos?.lat ?: ""),
                        PathLonLat(selectInfo.driverEndPos?.lon ?: "", selectInfo.driverEndPos?.lat ?: "")
                    )
                }
            } else if (pooledInfo != null) {
                queue.add(PathJourneyInfo(
                    pooledInfo.matchOrder?.journeyId ?: "",
                    pooledInfo.matchOrder?.startPlanStartTime ?: "",
                    pooledInfo.matchOrder?.endPlanStartTime ?: "",
                    pooledInfo.matchOrder?.startTime ?: "",
                    PathLonLat(pooledInfo.matchOrder?.startAddr?.lon ?: "", pooledInfo.matchOrder?.startAddr?.lat ?: ""),
                    PathLonLat(pooledInfo.matchOrder?.endAddr?.lon ?: "", pooledInfo.matchOrder?.endAddr?.lat ?: "")
                ))
                if (pooledInfo.driverGuid.isNotEmpty()) {
                    driver = PathJourneyInfo(
                        pooledInfo.driverGuid,
                        null,
                        null,
                        pooledInfo.driverStartTime,
                        PathLonLat(pooledInfo.driverStartPos?.lon ?: "", pooledInfo.driverStartPos?.lat ?: ""),
                        PathLonLat(pooledInfo.driverEndPos?.lon ?: "", pooledInfo.driverEndPos?.lat ?: "")
                    )
                }
            }
        }
        // Package passengers are appended even when matchInfo is null, so a package-only screen
        // can still be routed.
        packageOrderInfo?.passengers?.let { it ->
            for (pax in it) {
                queue.add(PathJourneyInfo(
                    pax.journeyId ?: "",
                    pax.startPlanStartTime ?: "",
                    pax.endPlanStartTime ?: "",
                    pax.startTime ?: "",
                    PathLonLat(pax.startAddr?.lon ?: "", pax.startAddr?.lat ?: ""),
                    PathLonLat(pax.endAddr?.lon ?: "", pax.endAddr?.lat ?: "")
                ))
            }
        }
        // Overrides any driver chosen above, but only when driverOrderNo is non-empty.
        packageDriverInfo?.let { info ->
            info.driverOrderNo?.takeIf { it.isNotEmpty() }?.let {
                driver = PathJourneyInfo(
                    info.driverOrderNo ?: "",
                    null,
                    null,
                    info.startTime ?: "",
                    PathLonLat(info.startAddr?.lon ?: "", info.startAddr?.lat ?: ""),
                    PathLonLat(info.endAddr?.lon ?: "", info.endAddr?.lat ?: "")
                )
            }
        }
        // With no passenger journeys there is nothing to route, so no request is sent and the
        // current path stays.
        if (queue.isEmpty()) {
            return
        }
        val request = GetRoutePathRequest()
        request.paxJourneyInfoList = queue
        request.driverJourneyInfo = driver
        // The scene source is set only when both package objects exist: type 4 gives 10008, any
        // other type 10007; otherwise it stays null.
        request.sceneSource = when (packageDriverInfo != null && packageOrderInfo != null) {
            true -> {
                when (packageDriverInfo?.type == 4) {
                    true -> 10008
                    else -> 10007
                }
            }
            else -> null
        }
        val response = HitchDriverRepo.getRoutePathQueue(request, this)
        // A failed call or an unexpected payload type leaves routePathList and the map unchanged.
        val value = response.takeIf { it.isSuccess }?.data as? RoutePathList
        value?.let {
            for (item in it) {
                Logger.d("jdoe -> $item")
            }
            routePathList = it
            showRoutePoints(it)
        }
    }

    /**
     * Reads all extras with safe casts, so a missing or mistyped extra yields null instead of
     * throwing.
     */
    override fun setIntentData(intent: Intent) {
        matchInfo = intent.getSerializableExtra("key_match_order") as? MatchDriverInfo
        selectedPaxInfo = intent.getSerializableExtra("key_selected_pax_order") as? MatchDriverInfo
        packageOrderInfo = intent.getSerializableExtra("key_package_pooling_pax_order") as? PackageOrderInfo
        packageDriverInfo = intent.getSerializableExtra("key_package_pooling_driver_order") as? PackageDriverInfo
        matchListIndex = intent.getIntExtraOrDefault("key_package_pooling_in_match_list_index", -1)

        var firstPool = matchInfo
        if (firstPool != null) {
            orderType = firstPool.type
            driverStartPos = firstPool.driverStartPos
            driverEndPos = firstPool.driverEndPos
            orderStartAddr = firstPool.matchOrder?.startAddr
            orderEndAddr = firstPool.matchOrder?.endAddr
            firstPoolStartPos = firstPool.firstPoolPaxDetail?.startPosition
            firstPoolEndPos = firstPool.firstPoolPaxDetail?.endPosition
            // The Intent data is drawn at once; the launched load redraws later with the server
            // detail.
            view.showDriverDetail(firstPool)

            // coroutine is nullable, so when it is absent the server detail is never loaded.
            coroutine?.launch {
                loadPreOrderDetail(firstPool, true)
            }
        }
        val packageOrder = packageOrderInfo
        val packageDriver = packageDriverInfo
        // The package pairing is shown only when both package objects arrived.
        if (packageOrder != null && packageDriver != null) {
            view.showMatchedPackage(packageOrder, packageDriver, matchListIndex)
        }
        // The callback compares against matchInfo at call time; onDestroy clears it so it does not
        // outlive this presenter.
        ExpressOrderCancelDialogManager.setCancelMsgCallback {
            if (it.orderGuid == matchInfo?.driverGuid) {
                view.finish()
            }
        }
    }

    /**
     * Reloads the detail for the current matchInfo, with or without the spinner; nothing happens
     * while matchInfo is null.
     */
    override fun setPoolingEnabled(showLoading: Boolean) {
        coroutine?.launch {
            matchInfo?.run {
                loadPreOrderDetail(this, showLoading)
            }
        }
    }

    /**
     * Builds tracking parameters from matchInfo. A driver guid is included only for type 1. When
     * selectedPaxInfo exists it replaces the pool order with its journey id and status 10. Empty
     * ids and a zero status are left out, so with no pool order and type 2 only the passenger
     * keys, GPS flag and source remain.
     */
    fun buildTrackParams(): HashMap<String, String> {
        val selectInfo = matchInfo
        var orderId = selectInfo?.matchOrder?.journeyId ?: ""
        var driverId = if (selectInfo?.type == 1) selectInfo.driverGuid else ""
        var orderDetail = selectInfo?.firstPoolPaxDetail
        var poolId = orderDetail?.passengerJourneyGuid ?: ""
        var poolStatus = orderDetail?.orderStatus ?: 0
        if (selectedPaxInfo != null) {
            poolId = selectedPaxInfo?.matchOrder?.journeyId ?: ""
            poolStatus = 10
        }
        return hashMapOf<String, String>().apply {
            this["pax_journey_status"] = 10.toString()
            this["pax_journey_guid"] = orderId
            if (driverId.isNotEmpty()) {
                this["driv_journey_guid"] = driverId
            }
            if (poolId.isNotEmpty()) {
                this["pool_pax_journey_guid"] = poolId
            }
            if (poolStatus != 0) {
                this["pool_pax_journey_status"] = poolStatus.toString()
            }
            // Reports whether device location is on at the moment the map is built.
            this["if_open_gps"] = if (isLocationEnabled(context)) "1" else "0"
            // Source is 19 when a passenger order was already selected and 12 otherwise.
            this["source_before_reply"] = if(selectedPaxInfo != null) { "19" } else { "12" }
        }
    }

    /**
     * Registers this presenter with the event bus so the two onEvent handlers receive events.
     */
    override fun onCreate() {
        super.onCreate()
        register(this)
    }

    /**
     * Clears the shared cancel callback before teardown and unregisters after super.onDestroy, so
     * no handler fires against a destroyed screen.
     */
    override fun onDestroy() {
        ExpressOrderCancelDialogManager.clearCancelMsgCallback()
        super.onDestroy()
        unregister(this)
    }

    /**
     * Runs on the main thread and closes the screen only when the cancelled guid equals
     * matchInfo's driver guid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderCancelEvent) {
        if (event.orderGuid == matchInfo?.driverGuid) {
            view.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // Requires context to be an Activity, otherwise the cast throws; both dialog managers
        // receive the same order detail.
        HitchCancelDialogManager.showDriverCancelDialogs(context as Activity, event.orderDetail, 3)
        ExpressOrderCancelDialogManager.showDriverCancelDialogs(context as Activity, event.orderDetail)
    }
}
