/*
 * Shows a driver a candidate pooled trip before it is taken, with a map fragment below and a
 * detail fragment on top, and renders what DriverPoolingPresenterImpl loads. Two modes share the
 * screen: a single match held in presenter.matchInfo, started through the startMatch helpers, and
 * a package of passengers held in packageOrderInfo and packageDriverInfo, started through
 * startPackagePooling. showDriverDetail or showMatchedPackage puts a detail fragment in place and
 * asks the presenter to refresh, and showRoutePath turns the ordered route points into the models
 * the map fragment draws. Taking an express order goes through expressLocation, which fetches the
 * current location, may ask for a start time, and hands both to the express detail fragment. Map
 * padding follows routeVisible, and the discuss-fare guide keeps appearing until the driver
 * confirms it, which is stored in shared preferences.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverDetail
import com.cytavel.hitch.business.order.details.presenter.DriverPoolingPresenter
import com.cytavel.hitch.business.order.details.presenter.DriverPoolingPresenterImpl
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.hitch.utils.getAvatarResId
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.widget.guideview.Component
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.maphitch.HitchDriverOrderDetailMapFragment
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.util.MapUtils
import com.umeng.pagesdk.PageManger
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.joda.time.DateTime

class HitchDriverPoolingActivity : HitchBaseActivity(),
    IHitchOrderDriverDetail,
    DriverPoolingPresenter.View,
    CTICommonFunctionPageProtocol {

    /**
     * Set only by showDriverDetail when the match's journeyType is 2. expressSelectDate sends the
     * location and chosen time to it and does nothing when it is null.
     */
    private var expressDetailFragment: HitchOrderDetailDriverFragment? = null
    /**
     * Set by showDriverDetail for other journey types and by showMatchedPackage. showRoutePath
     * passes the package route to it.
     */
    private var poolingDetailFragment: HitchOrderDetailDriverFragment? = null
    private lateinit var mHitchDriverOrderDetailMapFragment: HitchDriverOrderDetailMapFragment
    /**
     * The discuss-fare guide while it is on screen. Its onDismiss listener clears it, so a later
     * dismiss call through the know button does nothing.
     */
    private var guide: Guide? = null

    /**
     * The last route visibility reported by setRouteVisible. refreshMapPadding and
     * showDriverDetail reuse it.
     */
    private var routeVisible = false

    /**
     * Created on first use with this activity as both context and view. init hands it to
     * setPresenter and onCreate passes it the intent.
     */
    internal val presenter by lazy { DriverPoolingPresenterImpl(this, this) }
    /**
     * Lazy so that showLoading5 posts, and onDestroy removes, the same Runnable instance.
     * removeCallbacks only matches that instance.
     */
    private val discussFareGuideRunnable by lazy { Runnable { showDiscussFareGuide() } }

    /**
     * Copies the map fragment's current location into a route address, turning lon and lat into
     * strings. Returns null when the fetch yields nothing, and expressSelectDate then receives a
     * null address.
     */
    override suspend fun getRouteAddr(): HitchRouteAddr? {
        val poi = mHitchDriverOrderDetailMapFragment.fetchCurrentLocation(application) ?: return null
        return HitchRouteAddr(
            lon = poi.lon.toString(),
            lat = poi.lat.toString(),
            longAddr = poi.longAddr,
            shortAddr = poi.shortAddr,
            cityCode = poi.cityCode,
            cityName = poi.cityName,
            adCode = poi.adCode
        )
    }

    override fun exClickPoolPax(pax: DriverPaxJourney?) {

    }

    override fun exRefreshOrder(callback: ((DriverOrderDetail) -> Unit)?) {

    }

    override fun selectPoolOrder(orderInfo: RecommendPoolOrder, block: (() -> Unit)?) {

    }

    /**
     * Maps the fraction f onto the pooling back arrow and the top background. With f = 0 the arrow
     * keeps rotation 0 and a click finishes the activity. With f = 1 it is turned -90 degrees and
     * a click runs callback instead. The background alpha equals f and the background is hidden at
     * exactly 0.
     */
    override fun onDistanceChanged(f: Float, callback: () -> Unit) {
        findViewById<ImageView>(R.id.ivPackagePoolingBack)?.let {
            it.rotation = -90 * f
            // Replaces the listener set in init. It reads the rotation at click time rather than
            // capturing f.
            it.setOnClickListener {
                if (it.rotation == 0f) {
                    finish()
                } else {
                    callback()
                }
            }
        }
        findViewById<ImageView>(R.id.ivPackagePoolingTopBg)?.let {
            it.alpha = f
            it.setVisible(f > 0f)
        }
    }

    /**
     * Builds map models for both modes from the same ordered route points. The first block runs
     * when a single match is present, and the second when package data is loaded. The package part
     * also reorders the passengers to follow the route.
     */
    override fun showRoutePath(pathList: RoutePathList) {
        val matchInfo = presenter.matchInfo
        if (matchInfo != null) {
            val driverStartRoutePoi = matchInfo.driverStartPos?.let { HitchRouteAddr.toVehiclePoi(it) }
            val driverEndRoutePoi = matchInfo.driverEndPos?.let { HitchRouteAddr.toVehiclePoi(it) }
            // Keyed by passenger journey guid, so a later entry with the same guid replaces an
            // earlier one.
            val paxOrderDetailModelsMap = HashMap<String, HitchPaxOrderDetailModel>(5)
            val transportOrderModelList = ArrayList<HitchOrderTransportOrderModel>(10)

            // Passengers lacking a start or end position are left out, so their route points are
            // skipped below.
            matchInfo.firstPoolPaxDetail
                ?.takeIf { it.startPosition != null && it.endPosition != null }
                ?.let {
                    paxOrderDetailModelsMap[it.passengerJourneyGuid] = HitchPaxOrderDetailModel(
                        orderId = it.passengerJourneyGuid,
                        paxOrderStatus = it.orderStatus,
                        startPoi = HitchRouteAddr.toVehiclePoi(it.startPosition!!),
                        endPoi = HitchRouteAddr.toVehiclePoi(it.endPosition!!)
                    )
                }

            matchInfo.secondPoolPaxDetail
                ?.takeIf { it.startPosition != null && it.endPosition != null }
                ?.let {
                    paxOrderDetailModelsMap[it.passengerJourneyGuid] = HitchPaxOrderDetailModel(
                        orderId = it.passengerJourneyGuid,
                        paxOrderStatus = it.orderStatus,
                        startPoi = HitchRouteAddr.toVehiclePoi(it.startPosition!!),
                        endPoi = HitchRouteAddr.toVehiclePoi(it.endPosition!!)
                    )
                }

            matchInfo.matchOrder
                ?.takeIf { it.startAddr != null && it.endAddr != null }
                ?.run {
                    paxOrderDetailModelsMap[this.journeyId] = HitchPaxOrderDetailModel(
                        orderId = this.journeyId,
                        paxOrderStatus = 10,
                        startPoi = HitchRouteAddr.toVehiclePoi(startAddr!!),
                        endPoi = HitchRouteAddr.toVehiclePoi(endAddr!!)
                    )
                }

            // Written after matchOrder, so the selected passenger's entry wins when both share a
            // journeyId.
            presenter.selectedPaxInfo
                ?.matchOrder
                ?.takeIf { it.startAddr != null && it.endAddr != null }
                ?.run {
                    paxOrderDetailModelsMap[this.journeyId] = HitchPaxOrderDetailModel(
                        orderId = this.journeyId,
                        paxOrderStatus = 10,
                        startPoi = HitchRouteAddr.toVehiclePoi(startAddr!!),
                        endPoi = HitchRouteAddr.toVehiclePoi(endAddr!!)
                    )
                }

            // Walks the route points in order. Each START adds a pick-up step (transportType 0)
            // and each END adds a drop-off step (1) for a known passenger. Unknown guids and other
            // point types are dropped. Example: points A START, B START, A END, B END give [A/0,
            // B/0, A/1, B/1].
            for (routeItem in pathList) {
                val paxOrderDetailModel = paxOrderDetailModelsMap[routeItem.orderGuid] ?: continue
                when (routeItem.pointType) {
                    "START" -> {
                        transportOrderModelList.add(
                            HitchOrderTransportOrderModel(
                                paxOrderId = paxOrderDetailModel.orderId,
                                transportType = 0
                            )
                        )
                    }
                    "END" -> {
                        transportOrderModelList.add(
                            HitchOrderTransportOrderModel(
                                paxOrderId = paxOrderDetailModel.orderId,
                                transportType = 1
                            )
                        )
                    }
                }
            }

            // cPaxOrderId names the candidate journey, or is empty when there is no match order.
            mHitchDriverOrderDetailMapFragment.orderRefresh(
                HitchDriverOrderDetailModel(
                    orderId = matchInfo.driverGuid,
                    driverOrderStatus = 10,
                    paxOrderDetailList = paxOrderDetailModelsMap,
                    transportOrder = transportOrderModelList,
                    cPaxOrderId = presenter.matchInfo?.matchOrder?.journeyId ?: "",
                    startPoi = driverStartRoutePoi,
                    endPoi = driverEndRoutePoi
                )
            )
            val selectedJourneyId = presenter.matchInfo?.matchOrder?.journeyId ?: ""
            val selectedPaxOrderModel = paxOrderDetailModelsMap[selectedJourneyId]
            // Exposure tracking runs only if the candidate passenger made it into the map model,
            // since both ETA queries start from its start point.
            if (selectedPaxOrderModel != null) {
                lifecycleScope.launch {
                    // Drive distance and duration from the passenger's start to end. A null result
                    // is reported as 0 in the tracking call.
                    val totalCourseDistanceAndDuration = MapUtils.queryDrivePathEta(
                        application,
                        VehicleLatLng.fromVehiclePoi(selectedPaxOrderModel.startPoi)!!,
                        VehicleLatLng.fromVehiclePoi(selectedPaxOrderModel.endPoi)!!
                    )
                    // Distance from the passenger's start to the driver's start. It is skipped
                    // when the driver start is missing or has a zero latitude or longitude.
                    val paxCourseDistanceAndDuration =
                        driverStartRoutePoi?.takeIf { it.lat != 0.0 && it.lon != 0.0 }?.let {
                            MapUtils.queryDrivePathEta(
                                application,
                                VehicleLatLng.fromVehiclePoi(selectedPaxOrderModel.startPoi)!!,
                                VehicleLatLng.fromVehiclePoi(it)!!
                            )
                        }
                    // A failing user lookup reports an empty driver id instead of stopping the
                    // tracking.
                    val driverId = try {
                        withContext(Dispatchers.IO) { DBAccessor.getInstance().getUserAccessor().getUserGuid() }
                    } catch (e: Exception) {
                        ""
                    }

                    //需要完成行程数量
                    var needCompleteCount = 0
                    // Counts only the first and second pool passengers present, so the value is 0,
                    // 1 or 2. The candidate itself is not included.
                    if (matchInfo.firstPoolPaxDetail != null) {
                        needCompleteCount += 1
                    }
                    if (matchInfo.secondPoolPaxDetail != null) {
                        needCompleteCount += 1
                    }

                    //待送数量
                    var waitDeliveryOrderCount = 0
                    // Counts drop-offs up to and including the candidate's. With [A/0, B/0, A/1,
                    // B/1], candidate B gives 2 and candidate A gives 1. If the candidate has no
                    // drop-off step, every drop-off is counted.
                    for (routeItem in transportOrderModelList) {
                        if (routeItem.transportType == 1) {
                            waitDeliveryOrderCount += 1
                            if (routeItem.paxOrderId == selectedPaxOrderModel.orderId) {
                                break
                            }
                        }
                    }

                    //待接数量
                    var waitFetchOrderCount = 0
                    // The same count over pick-ups. With the example list, candidate A gives 1 and
                    // candidate B gives 2.
                    for (routeItem in transportOrderModelList) {
                        if (routeItem.transportType == 0) {
                            waitFetchOrderCount += 1
                            if (routeItem.paxOrderId == selectedPaxOrderModel.orderId) {
                                break
                            }
                        }
                    }

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_ORDER_TAKE_MAP,
                        "order_number" to needCompleteCount.toString(),
                        "send_number" to waitDeliveryOrderCount.toString(),
                        "road_course" to (totalCourseDistanceAndDuration?.first ?: 0).toString(),
                        "road_time" to (totalCourseDistanceAndDuration?.second ?: 0L).toString(),
                        "pick_number" to waitFetchOrderCount.toString(),
                        "pick_course" to (paxCourseDistanceAndDuration?.first ?: 0).toString(),
                        "pick_time" to (paxCourseDistanceAndDuration?.second ?: 0L).toString(),
                        "driver_id" to driverId,
                        "driver_journey_guid" to matchInfo.driverGuid,
                        "pax_guid" to selectedPaxOrderModel.orderId
                    )
                }
            }
        }

        // Collects each order guid once, in the order it first appears on the route.
        val needPassengerListOrder = ArrayList<String>()
        val needPaxOrderList = ArrayList<PackageOrderPassengerInfo>()
        pathList.forEach {
            if (!needPassengerListOrder.contains(it.orderGuid)) {
                needPassengerListOrder.add(it.orderGuid)
            }
        }

        // Passengers whose journeyId is not on the route are left out of needPaxOrderList.
        for (orderGuid in needPassengerListOrder) {
            val orderInfo = presenter.packageOrderInfo
                ?.passengers
                ?.firstOrNull { passenger -> passenger.journeyId == orderGuid }
                ?: continue
            needPaxOrderList.add(orderInfo)
        }

        //乘客全部在路线中时，按路线顺序排列
        val currentNeedPackageOrderCnt = needPaxOrderList.size
        val targetOrderPassengers = presenter.packageOrderInfo?.passengers

        // The package passengers are replaced by the route-ordered list only when every one of
        // them was found; otherwise they keep their delivered order. Example: a route visiting B
        // before A turns passengers [A, B] into [B, A].
        if (targetOrderPassengers != null && currentNeedPackageOrderCnt == targetOrderPassengers.size) {
            presenter.packageOrderInfo?.passengers = needPaxOrderList
        }

        val packageInfo = presenter.packageOrderInfo
        val packageDriverInfo = presenter.packageDriverInfo
        // Runs only when both package objects are loaded.
        if (packageInfo != null && packageDriverInfo != null) {
            val driverStartRoutePoi = packageDriverInfo.startAddr?.let { HitchRouteAddr.toVehiclePoi(it) }
            val driverEndRoutePoi = packageDriverInfo.endAddr?.let { HitchRouteAddr.toVehiclePoi(it) }
            val paxOrderDetailModelsMap = HashMap<String, HitchPaxOrderDetailModel>(5)
            val transportOrderModelList = ArrayList<HitchOrderTransportOrderModel>(10)

            packageInfo
                .passengers
                ?.let {
                    for (packagePaxItem in it) {
                        // Passengers without both addresses or a journeyId are skipped and get no
                        // map entry.
                        if (packagePaxItem.startAddr == null || packagePaxItem.endAddr == null || packagePaxItem.journeyId == null) {
                            continue
                        }

                        paxOrderDetailModelsMap[packagePaxItem.journeyId
                            ?: ""] = HitchPaxOrderDetailModel(
                            orderId = packagePaxItem.journeyId ?: "",
                            paxOrderStatus = packagePaxItem.orderStatus ?: 0,
                            startPoi = HitchRouteAddr.toVehiclePoi(packagePaxItem.startAddr
                                ?: HitchRouteAddr()),
                            endPoi = HitchRouteAddr.toVehiclePoi(packagePaxItem.endAddr
                                ?: HitchRouteAddr())
                        ).apply {
                            Logger.d(LOG_TAG, "${packagePaxItem.journeyType}")
                            // journeyType 2 gets the express avatar. Other passengers get the
                            // avatar at avatarIndex, or the hitch_user_page_avatar_01 drawable
                            // when no index is given.
                            if (packagePaxItem.journeyType == 2) {
                                paxHeadResId = R.drawable.express_avatar_icon
                                Logger.d(
                                    LOG_TAG,
                                    "快送头像" + "${packagePaxItem.journeyType} - " + "${paxHeadResId}"
                                )
                            } else {
                                paxHeadResId = packagePaxItem.avatarIndex?.let { index ->
                                    getAvatarResId(application, index)
                                }
                                    ?: R.drawable.hitch_user_page_avatar_01
                                Logger.d(
                                    LOG_TAG,
                                    "顺风车头像" + "${packagePaxItem.journeyType} - " + "${paxHeadResId}"
                                )
                            }
                        }
                    }
                }

            // Coordinates of every kept route point, in route order. Points whose poi cannot
            // become a VehicleLatLng are left out.
            val focusAddrList = ArrayList<VehicleLatLng>()
            for (routeItem in pathList) {
                val orderDetailModel = paxOrderDetailModelsMap[routeItem.orderGuid] ?: continue
                when (routeItem.pointType) {
                    "START" -> {
                        transportOrderModelList.add(
                            HitchOrderTransportOrderModel(
                                paxOrderId = orderDetailModel.orderId,
                                transportType = 0
                            )
                        )
                        VehicleLatLng.fromVehiclePoi(orderDetailModel.startPoi)?.run {
                            focusAddrList.add(this)
                        }
                    }
                    "END" -> {
                        transportOrderModelList.add(
                            HitchOrderTransportOrderModel(
                                paxOrderId = orderDetailModel.orderId,
                                transportType = 1
                            )
                        )
                        VehicleLatLng.fromVehiclePoi(orderDetailModel.endPoi)?.run {
                            focusAddrList.add(this)
                        }
                    }
                }
            }

            // The pooling detail fragment receives the package, the driver info and the
            // route-ordered coordinates. Nothing happens while it is null.
            poolingDetailFragment?.setPackageRoute(packageInfo, packageDriverInfo, focusAddrList)

            // Outside merge-pool mode, the map centres on the first passenger. After the
            // reordering above, that is the first passenger on the route when all of them were
            // matched. In merge-pool mode no passenger is singled out and mapStyle is set to 2.
            val driverMapModel = HitchDriverOrderDetailModel(
                orderId = packageDriverInfo.driverOrderNo ?: "",
                driverOrderStatus = 10,
                paxOrderDetailList = paxOrderDetailModelsMap,
                transportOrder = transportOrderModelList,
                cPaxOrderId = if (!HitchSp.get().isUseMergePool())
                    presenter.packageOrderInfo?.passengers?.getOrNull(0)?.journeyId ?: ""
                else
                    "",
                startPoi = driverStartRoutePoi,
                endPoi = driverEndRoutePoi
            )
            if (HitchSp.get().isUseMergePool()) {
                driverMapModel.mapStyle = 2
            }
            mHitchDriverOrderDetailMapFragment.orderRefresh(driverMapModel)
        }
    }

    /**
     * Chooses what to send with an express take-order request. The start-time dialog opens only
     * when the driverSelectArriveTimeGray config is on, both plan times are set, the start is
     * before the end, and the end is still ahead. Every other case sends the address alone.
     */
    private fun expressSelectDate(address: HitchRouteAddr? = null) {
        // Ends the loading that expressLocation started, before any dialog is shown.
        hideLoading()
        if (MainConfigMgr.getCachedMainConfig(this)?.driverSelectArriveTimeGray == true) {
            val matchInfo = presenter.matchInfo
            val startPlanTime = matchInfo?.matchOrder?.startPlanStartTime ?: ""
            val endPlanTime = matchInfo?.matchOrder?.endPlanStartTime ?: ""
            val currentVehicleId = matchInfo?.driverGuid ?: ""
            val journeyId = matchInfo?.matchOrder?.journeyId ?: ""
            val endPlanTimeStr = matchInfo?.driverStartTime ?: ""
            if (startPlanTime.isNotEmpty() && endPlanTime.isNotEmpty()) {
                // Plan times are millisecond strings. An unparsable end becomes 0, which is never
                // after the current time, so no dialog opens.
                val currentPlanTime = DateTime(startPlanTime.toLongOrDefault(0L))
                val currentEndPlanTime = DateTime(endPlanTime.toLongOrDefault(0L))
                val currentDateTime = DateTime()
                if (currentPlanTime.isBefore(currentEndPlanTime) && currentDateTime.isBefore(
                        currentEndPlanTime
                    )
                ) {
                    // The dialog never defaults to a past moment. For a 10:00 to 11:00 window it
                    // defaults to 10:00 when opened at 09:30, and to the current time when opened
                    // at 10:20.
                    val defaultPlanTime = if (currentDateTime.isAfter(currentPlanTime)) {
                        currentDateTime.millis.toString()
                    } else {
                        startPlanTime
                    }
                    val hitchDriverStartTimeDialog = HitchDriverStartTimeDialog.newInstance(
                        timeStart = defaultPlanTime,
                        timeEnd = endPlanTime,
                        driverStartTime = endPlanTimeStr
                    )
                    // Only the date argument is used. It is formatted with the detail activity's
                    // date format and sent along with the address.
                    hitchDriverStartTimeDialog.timeSelectedCallback = { _, _, _, date ->
                        expressDetailFragment?.setReceiveOrderData(
                            address,
                            HitchOrderDetailDriverActivity.getDateFormat().format(date)
                        )
                    }
                    hitchDriverStartTimeDialog.setJourneyInfo(
                        journeyId,
                        currentVehicleId,
                        ""
                    )
                    hitchDriverStartTimeDialog.show(supportFragmentManager)
                    // The request is sent from the dialog callback, so the plain send below must
                    // not also run.
                    return
                }
                expressDetailFragment ?: return
            } else {
                expressDetailFragment ?: return
            }
        } else {
            expressDetailFragment ?: return
        }
        // Sends without a time. This is reached when the gray flag is off, a plan time is missing,
        // or the window has closed.
        expressDetailFragment?.setReceiveOrderData(address)
    }

    /**
     * Posts the taken order on the EventBus, with the pool source, both journey guids and the
     * selected passenger, then closes this screen.
     */
    override fun showReceiveOrderInfo(receiveInfo: DriverReceiveOrderInfo) {
        EventBus.getDefault().post(
            ReceiveOrderSuccessEvent(true).apply {
                poolFrom = presenter.matchInfo?.poolingFrom ?: 0
                paxJourneyGuid = presenter.matchInfo?.matchOrder?.journeyId ?: ""
                driverJourneyGuid = receiveInfo.driverJourneyGuid
                selectedPaxOrder = presenter.selectedPaxInfo
            }
        )

        finish()
    }

    /**
     * Puts the single-match detail fragment in place. Non-express journeys use fragment type 1
     * with from_type set to from_pre_order_detail. journeyType 2 uses type 3 with no arguments.
     * Nothing is shown when the service returns no class for the type.
     */
    override fun showDriverDetail(detail: MatchDriverInfo) {
        findViewById<ImageView>(R.id.ivOrderBack)?.visible()

        findViewById<ImageView>(R.id.ivPackagePoolingBack)?.gone()

        if (detail.matchOrder?.journeyType != 2) {
            // A null journeyId yields the identity "1_null".
            val orderDetailFragmentIdentity = "1_${detail.matchOrder?.journeyId}"
            DriverOrderDetailService.getFragmentClass(1)?.let {
                findViewById<FrameLayout>(R.id.flFragmentContainer).visible()
                val bundle = Bundle().apply {
                    putString("from_type", "from_pre_order_detail")
                }
                poolingDetailFragment = FragmentManagementUtil.showFragment(
                    this, supportFragmentManager,
                    R.id.flFragmentContainer, it, orderDetailFragmentIdentity, bundle, true
                ) as HitchOrderDetailDriverFragment?
                poolingDetailFragment?.setBeforeData(detail, presenter.selectedPaxInfo)
            }
        } else {
            val orderDetailFragmentIdentity = "3_${detail.matchOrder?.journeyId}"
            DriverOrderDetailService.getFragmentClass(3)?.let {
                findViewById<FrameLayout>(R.id.flFragmentContainer).visible()
                expressDetailFragment = FragmentManagementUtil.showFragment(
                    this, supportFragmentManager,
                    R.id.flFragmentContainer, it, orderDetailFragmentIdentity, null, true
                ) as HitchOrderDetailDriverFragment?

                expressDetailFragment?.setBeforeData(detail, presenter.selectedPaxInfo)
            }
        }

        // Skipped when coroutine is null. The refresh is requested after the fragment already
        // holds the match data.
        coroutine?.launch {
            presenter.refreshPooling()
        }

        // Reapplies the padding for the last reported route visibility now that the detail
        // fragment has been swapped.
        updateMapPadding(routeVisible)
    }

    /**
     * Puts the package detail fragment in place. In merge-pool mode the rotating
     * ivPackagePoolingBack replaces the plain back button, and onDistanceChanged then drives it.
     */
    override fun showMatchedPackage(
        packageOrderInfo: PackageOrderInfo,
        packageDriverInfo: PackageDriverInfo,
        inMatchListIndex: Int
    ) {
        if (HitchSp.get().isUseMergePool()) {
            findViewById<ImageView>(R.id.ivOrderBack)?.gone()
            findViewById<ImageView>(R.id.ivPackagePoolingBack)?.visible()
        } else {
            findViewById<ImageView>(R.id.ivOrderBack)?.visible()
            findViewById<ImageView>(R.id.ivPackagePoolingBack)?.gone()
        }

        val firstJourneyId = packageOrderInfo.passengers?.getOrNull(0)?.journeyId ?: ""
        val secondJourneyId = packageOrderInfo.passengers?.getOrNull(1)?.journeyId ?: ""
        // Built from the first two passengers only. A missing passenger leaves its part empty,
        // e.g. "1_first_A_second_" for a lone passenger A.
        val orderDetailFragmentIdentity =
            "1_first_${firstJourneyId}_second_${secondJourneyId}"

        DriverOrderDetailService.getFragmentClass(1)?.let {
            findViewById<FrameLayout>(R.id.flFragmentContainer)?.visible()
            val bundle = Bundle().apply {
                putString("from_type", "from_package_pre_order_detail")
            }
            poolingDetailFragment = FragmentManagementUtil.showFragment(
                this, supportFragmentManager,
                R.id.flFragmentContainer, it, orderDetailFragmentIdentity, bundle, true
            ) as HitchOrderDetailDriverFragment?
            coroutine?.launch {
                // Package data reaches the fragment only after refreshPooling returns. It is read
                // from the presenter rather than the parameter, so the fragment shows whatever the
                // presenter holds after the refresh.
                presenter.refreshPooling()
                presenter.packageOrderInfo?.let {
                    poolingDetailFragment?.setPackageData(it, packageDriverInfo, inMatchListIndex)
                }
            }
        }

    }

    /**
     * Ignores the tip text and type and starts the express take-order flow.
     */
    override fun showTip(tip: String?, type: Int?) {
        expressLocation()
    }

    /**
     * Waits until the activity is resumed before opening the break-promise rules dialog, with a
     * fixed 2 as the type argument and checkSource "5".
     */
    fun clickBreakPromise(paxOrderGuid: String?, source: Int?) {
        lifecycleScope.launchWhenResumed {
            HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
                this@HitchDriverPoolingActivity,
                2,
                paxOrderGuid,
                source,
                checkSource = "5"
            )
        }
    }

    override fun showPaxPositions(list: List<PaxPoiEntity>) {

    }

    /** The express detail's take-order confirm: the location and receive-time flow, as [showTip] runs it. */
    override fun exReceiveOrder(orderId: String) {
        expressLocation()
    }

    /** 接口返回的通用拦截弹窗 */
    override fun showErrorDialog(commonAlert: ErrorDialogData, errorCode: Int?) {
        DialogHandle(commonAlert, ErrorDialogFactory()).getDialogHandle(bizScene = "201")
            ?.show(supportFragmentManager)
    }

    /**
     * Shows the discuss-fare guide anchor until the preference flag records that the driver
     * confirmed it. The runnable is posted to the anchor so the guide is built after the anchor
     * has been made visible.
     */
    override fun showLoading5(isShow: Boolean) {
        if (isShow) {
            if (!HitchSPConfig.instance.getSpHandle(this).getBoolean(HitchSPConfig.instance.driverDiscussFareGuideKey(), false)) {
                findViewById<View>(R.id.vDiscussFareGuide)?.visible()
                findViewById<View>(R.id.vDiscussFareGuide)?.post(discussFareGuideRunnable)
            }
        } else {
            findViewById<View>(R.id.vDiscussFareGuide)?.gone()
        }
    }

    /**
     * Shows or hides the shadow overlay in the given colour. Tapping it runs cancelFun.
     */
    override fun confirmCancel(visible: Boolean, shadowColor: Int, cancelFun: () -> Unit) {
        findViewById<FrameLayout>(R.id.flShadow)?.let {
            it.setVisible(visible)
            it.setBackgroundColor(shadowColor)
            it.setOnClickListener {
                cancelFun()
            }
        }
    }

    override fun getExtraParams(): HashMap<String, String>? {
        return presenter.buildTrackParams()
    }

    override fun setDriverOnline(status: Boolean) {
        presenter.setPoolingEnabled(status)
    }

    /**
     * Lets a dialog show only if its id names this screen's journey. In single mode that is
     * "hitchDriverPreOrder" plus the match journeyId, e.g. "hitchDriverPreOrderJ1". Otherwise it
     * is "hitchDriverPrePackageOrder" plus any package passenger's journeyId. With no passengers,
     * package mode allows no dialog.
     */
    override fun isPageAllowed(dialogId: String): Boolean {
        val matchInfo = presenter.matchInfo
        return if (matchInfo != null) {
            TextUtils.equals(
                dialogId,
                "hitchDriverPreOrder" + (matchInfo.matchOrder?.journeyId ?: "")
            )
        } else {
            var pre = false
            for (matchOrderItem in presenter.packageOrderInfo?.passengers.orEmpty()) {
                if (TextUtils.equals(dialogId, "hitchDriverPrePackageOrder" + (matchOrderItem.journeyId ?: ""))) {
                    pre = true
                    break
                }
            }
            pre
        }
    }

    /**
     * Always returns a new empty list; this screen supplies no status codes or route paths through
     * these two getters.
     */
    override fun getStatusCodes(): List<Int>? {
        return ArrayList()
    }

    override fun getRoutePaths(): List<RoutePathInfo> {
        return ArrayList()
    }

    override fun setRouteVisible(isVisible: Boolean) {
        routeVisible = isVisible
        updateMapPadding(isVisible)
    }

    override fun getRoutePathList(): RoutePathList? {
        return presenter.routePathList
    }

    /**
     * A detail reload here only reapplies the map padding.
     */
    override fun reloadDetail() {
        refreshMapPadding()
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_order_detail_driver
    }

    /**
     * Both back buttons finish the activity. The pooling one does so only while it is unrotated,
     * and onDistanceChanged keeps that rule when it replaces this listener. The cached cancel
     * dialogs are checked only for a logged-in user.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)

        findViewById<ImageView>(R.id.ivOrderBack)?.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.ivPackagePoolingBack)?.setOnClickListener {
            if (findViewById<ImageView>(R.id.ivPackagePoolingBack)?.rotation == 0f) {
                finish()
            }
        }

        if (this.isLogin()) {
            //一进来检查订单详情取消提示弹窗缓存
            HitchCancelDialogManager.showDialogFromCache(this, 3)
            ExpressOrderCancelDialogManager.showDialogFromCache(this)
        }
    }

    /**
     * Ignores results that are not OK. For request code 10011 it refreshes the order and calls
     * AmapDriverLocationManager.resumeSctx.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 10011) {
            exRefreshOrder()
            AmapDriverLocationManager.resumeSctx()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Launch and page tracing wrap the whole of onCreate: they begin before super and end
        // after the presenter has the intent.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(false, 0.2f)
            .init()
        // The lateinit map fragment must be assigned before presenter.setIntentData.
        // getRouteAddr, showRoutePath and updateMapPadding all read it.
        mHitchDriverOrderDetailMapFragment = HitchDriverOrderDetailMapFragment.create(
            R.id.flMapContainer,
            supportFragmentManager
        )
        // Hands the launch intent, carrying the extras put by the companion helpers, to the
        // presenter.
        presenter.setIntentData(intent)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Drops a still-pending guide runnable so that showDiscussFareGuide cannot run after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<View>(R.id.vDiscussFareGuide)?.removeCallbacks(discussFareGuideRunnable)
        ImmersionBar.with(this).destroy()
    }

    /**
     * The message receiver is registered only in package mode, so it is unregistered only then,
     * mirroring onResume.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        if (presenter.packageDriverInfo != null) {
            HLMessagePusher.getInstance().unregisterReceiver(this)
        }
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        if (presenter.packageDriverInfo != null) {
            // Receives pushed messages while the screen is in front, in package mode only, passing
            // the hitch details URI.
            HLMessagePusher.getInstance().receiveMessage(this, "examplehitch://hitch.example/hitch_details?type=2")
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Map padding in dp, converted to pixels. Only the fourth value changes: 400 dp with the route
     * shown and 330 dp without, giving 70 dp more room when the route is visible.
     */
    private fun updateMapPadding(isRouteVisible: Boolean) {
        mHitchDriverOrderDetailMapFragment.updatePadding(
            IVehicleMap.Padding(
                DeviceUtil.dip2px(
                    this@HitchDriverPoolingActivity,
                    90.0f
                ),
                DeviceUtil.dip2px(
                    this@HitchDriverPoolingActivity,
                    70.0f
                ),
                DeviceUtil.dip2px(
                    this@HitchDriverPoolingActivity,
                    90.0f
                ),
                DeviceUtil.dip2px(
                    this@HitchDriverPoolingActivity,
                    if (isRouteVisible) {
                        400.0f
                    } else {
                        330.0f
                    }
                )
            )
        )
    }

    private fun refreshMapPadding() {
        updateMapPadding(routeVisible)
    }

    //显示协商车费引导
    private fun showDiscussFareGuide() {
        // Builds and shows a highlight guide over vDiscussFareGuide using the discuss-fare tip
        // layout. Tapping the know button closes the guide, hides the anchor and stores the
        // preference flag, which keeps showLoading5 from showing the guide again.
        findViewById<View>(R.id.vDiscussFareGuide)?.let {
            guide = GuideBuilder()
                .setTargetView(it)
                    //alpha of background.
                .setAlpha(204)
                    //highlight target view or rectangle
                .setHighTargetGraphStyle(1)
                .setAutoDismiss(false)
                .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {}

                    override fun onDismiss() {
                        guide = null
                    }
                })
                .addComponent(
                    object : Component {
                        override fun getView(inflater: LayoutInflater?): View? {
                            val view: View? =
                                inflater?.inflate(
                                    R.layout.hitch_layout_discuss_fare_guide,
                                    null
                                )
                            // With a null inflater the view is null and no button is wired.
                            if (view != null) {
                                view.findViewById<ImageView>(R.id.ivKnow)
                                    ?.setOnClickListener {
                                        guide?.dismiss()
                                        findViewById<View>(R.id.vDiscussFareGuide)?.gone()
                                        HitchSPConfig.instance.getSpHandle(this@HitchDriverPoolingActivity)
                                            .putBoolean(HitchSPConfig.instance.driverDiscussFareGuideKey(), true)
                                    }
                            }
                            return view
                        }

                        override fun getAnchor(): Int {
                            return 2
                        }

                        override fun getFitPosition(): Int {
                            return 16
                        }

                        override fun getXOffset(): Int {
                            return -12
                        }

                        override fun getYOffset(): Int {
                            return -14
                        }
                    })
                .createGuide()
            guide?.show(this)
        }
    }

    /**
     * Runs once the activity is resumed. It shows loading, awaits the current location, and passes
     * it, possibly null, to expressSelectDate, which clears the loading.
     */
    private fun expressLocation() {
        lifecycleScope.launchWhenResumed {
            showLoading()
            val routeAddr: HitchRouteAddr? = getRouteAddr()
            expressSelectDate(routeAddr)
        }
    }

    /**
     * Extra names used by the start helpers below. onCreate passes the resulting intent to the
     * presenter.
     */
    companion object {
        const val KEY_MATCH_ORDER = "key_match_order"
        const val KEY_SELECTED_PAX_ORDER = "key_selected_pax_order"
        const val KEY_PACKAGE_POOLING_PAX_ORDER = "key_package_pooling_pax_order"
        const val KEY_PACKAGE_POOLING_DRIVER_ORDER = "key_package_pooling_driver_order"
        const val KEY_PACKAGE_POOLING_IN_MATCH_LIST_INDEX = "key_package_pooling_in_match_list_index"

        private const val LOG_TAG = "HitchDriverPoolingActivityTest"

        /**
         * Starts this screen for a single match, with the result returned under requestCode.
         */
        fun startMatchFromActivity(
            context: Activity,
            matchInfo: MatchDriverInfo,
            requestCode: Int
        ) {
            context.startActivityForResult<HitchDriverPoolingActivity>(
                requestCode, KEY_MATCH_ORDER to matchInfo
            )
        }

        /**
         * Adds the selected passenger order as a second extra, which may be null.
         */
        fun startMatchWithPaxFromActivity(
            context: Activity,
            matchInfo: MatchDriverInfo,
            selectedPaxOrder: MatchDriverInfo? = null,
            requestCode: Int
        ) {
            context.startActivityForResult<HitchDriverPoolingActivity>(
                requestCode, KEY_MATCH_ORDER to matchInfo, KEY_SELECTED_PAX_ORDER to selectedPaxOrder
            )
        }

        /**
         * Starts this screen with no request code, so it can be called from any Context.
         */
        fun startMatchFromContext(
            context: Context,
            matchInfo: MatchDriverInfo
        ) {
            context.startActivity<HitchDriverPoolingActivity>(KEY_MATCH_ORDER to matchInfo)
        }

        fun startMatchWithPaxFromContext(
            context: Context,
            matchInfo: MatchDriverInfo,
            selectedPaxOrder: MatchDriverInfo? = null
        ) {
            context.startActivity<HitchDriverPoolingActivity>(
                KEY_MATCH_ORDER to matchInfo, KEY_SELECTED_PAX_ORDER to selectedPaxOrder
            )
        }

        /**
         * Starts package mode. fromListViewIndex defaults to -1 when the caller has no list
         * position.
         */
        fun startPackagePooling(
            context: Activity,
            requestCode: Int,
            packageOrderInfo: PackageOrderInfo,
            packageDriverInfo: PackageDriverInfo,
            fromListViewIndex: Int = -1
        ) {
            context.startActivityForResult<HitchDriverPoolingActivity>(
                requestCode,
                KEY_PACKAGE_POOLING_IN_MATCH_LIST_INDEX to fromListViewIndex,
                KEY_PACKAGE_POOLING_PAX_ORDER to packageOrderInfo,
                KEY_PACKAGE_POOLING_DRIVER_ORDER to packageDriverInfo,
            )
        }
    }
}
