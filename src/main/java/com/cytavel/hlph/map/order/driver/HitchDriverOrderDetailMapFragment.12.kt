package com.cytavel.hlph.map.order.driver

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.toDistancePair
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.widget.StrokeTextView
import com.cytavel.viewkit.util.dp2px
import kotlinx.coroutines.Job
import java.util.LinkedList

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    private lateinit var pendingOnMapReady: MutableList<Runnable>
    private lateinit var pendingOnPaxMoved: MutableList<Runnable>
    private lateinit var pendingWaypoints: MutableList<Runnable>
    private val driverTrack = LinkedList<VehicleLatLng>()
    private var currentDriverOrder: HitchDriverOrderDetailModel? = null

    private var driverLatLng: VehicleLatLng? = null
    private var endPoint: VehicleLatLng? = null
    private var refreshJob: Job? = null

    private var cachedStartLatLng: VehicleLatLng? = null

    private var cachedEndLatLng: VehicleLatLng? = null


    fun refresh(driverOrderDetailModel: HitchDriverOrderDetailModel) {
        currentDriverOrder = driverOrderDetailModel
        //清除所有
        clear()
        var startPoint: VehicleLatLng? = null
        var addressNow: VehicleLatLng? = null
        var driverRouteInfo: HitchDriverRouteInfo? = null
        var closestStartLatLng: VehicleLatLng? = null
        var closestEndLatLng: VehicleLatLng? = null

        if (driverOrderDetailModel.driverOrderStatus == 10) {
            closestStartLatLng = driverOrderDetailModel.startPoi?.vehicleLatLng
            closestEndLatLng = driverOrderDetailModel.endPoi?.vehicleLatLng
            // A zero latitude or longitude counts as an unset coordinate, so that point gets no
            // track entry and no marker.
            if (closestStartLatLng?.lat == 0.0 || closestStartLatLng?.lng == 0.0) {
                closestStartLatLng = null
            }
            if (closestEndLatLng?.lat == 0.0 || closestEndLatLng?.lng == 0.0) {
                closestEndLatLng = null
            }
            // Start and end are added to driverTrack ahead of the points from getTrackPoints, so
            // they come first in the track.
            closestStartLatLng?.let {
                driverTrack.add(it)
                addTrackPointMarker(0, it)
            }
            closestEndLatLng?.let {
                driverTrack.add(it)
                addTrackPointMarker(1, it)
            }
        }


        var addPaxStart = false
        // A plain pax order is recognised purely by the track point count: exactly six points
        // before the driver's track is updated.
        val isPaxOrderPType = getTrackPoints(driverOrderDetailModel, false).size == 6
        val isCharterOrder: Boolean = driverOrderDetailModel.mapStyle == 2
        val isServiceOrder: Boolean = driverOrderDetailModel.mapStyle == 3
        val pointIconVersion = driverOrderDetailModel.pointIconVersion
        var firstPaxOrderId: String? = null
        val beforePoints = getTrackPoints(driverOrderDetailModel, false)
        // Only the updated track points are appended to driverTrack.
        val afterPoints = getTrackPoints(driverOrderDetailModel, true).apply {
            driverTrack.addAll(this)
        }

        driverOrderDetailModel.transportOrder.let { transportOrderList ->
            var startSet = false
            var startOrderIndex = 0
            var endOrderIndex = 0
            var otherPaxIndex = 0
            transportOrderList.forEach { transportOrderModel ->
                if (!startSet) {
                    // Taken from the first transport entry whatever its type; the walk-route ETA
                    // bubble is keyed by it.
                    firstPaxOrderId = transportOrderModel.paxOrderId
                    startSet = true
                }
                //上下车点 转换
                val transportType = transportOrderModel.transportType
                when (transportType) {
                    0 -> {
                        driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.startPoi?.vehicleLatLng?.let { startLatLng ->
                            val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]!!
                            if (!isCharterOrder && !isServiceOrder) {
                                if (transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                                    startPoint = startLatLng
                                    endPoint = paxOrderDetail.endPoi.vehicleLatLng
                                    driverLatLng = startLatLng
                                    // Only a current pax with status -1 or 60 gets the walk route
                                    // and ETA bubble once the driver route has loaded.
                                    addPaxStart = paxOrderDetail.paxOrderStatus == -1 || paxOrderDetail.paxOrderStatus == 60
                                    // True when the pickup lies west of the drop-off, e.g. start
                                    // lon 120.1 and end lon 120.3.
                                    val isRightFlag: Boolean = paxOrderDetail.startPoi.lon < paxOrderDetail.endPoi.lon
                                    val isCharterOrderOfSamePeak = isCharterOrderWithSamePoi(driverOrderDetailModel)
                                    // Inserted at index 0 so the current pax marker sits ahead of
                                    // every task already queued for other passengers.
                                    pendingOnMapReady.add(0) { addCurrentPaxStartMarker(this, paxOrderDetail, isRightFlag, isCharterOrderOfSamePeak) }
                                    // When the charter pickup and drop-off share a POI, the start
                                    // marker already covers both, so no end marker is queued.
                                    if (!isCharterOrderOfSamePeak) {
                                        pendingOnPaxMoved.add(0) {
                                            addCurrentPaxEndMarker(this, paxOrderDetail, isRightFlag)
                                        }
                                    }
                                } else {
                                    val endLatLng = paxOrderDetail.endPoi.vehicleLatLng
                                    if (isPaxOrderPType) {
                                        // 序号按值捕获，避免所有任务共用循环结束时的值
                                        val index = otherPaxIndex
                                        pendingOnMapReady.add {
                                            addOtherPaxStartMarker(this, index, startLatLng)
                                        }
                                        pendingOnPaxMoved.add {
                                            addOtherPaxEndMarker(this, index, endLatLng)
                                        }
                                        otherPaxIndex++
                                    } else {
                                        pendingOnMapReady.add {
                                            addPaxStartMarker(this, startLatLng)
                                        }
                                        pendingOnPaxMoved.add {
                                            addPaxEndMarker(this, endLatLng)
                                        }
                                    }
                                }
                            } else if (isServiceOrder) {
                                // Service orders number only pickups here; drop-offs are numbered
                                // separately in the type 1 branch.
                                val index = startOrderIndex
                                pendingOnMapReady.add {
                                    addServicePaxStartMarker(this, index, paxOrderDetail)
                                }
                                startOrderIndex++
                            } else {
                                // Charter pickups and drop-offs share one position, so both
                                // counters always advance together.
                                val startIndex = startOrderIndex
                                pendingOnMapReady.add {
                                    addCharterPaxStartMarker(this, startIndex, paxOrderDetail)
                                }
                                val endIndex = endOrderIndex
                                pendingOnPaxMoved.add {
                                    addCharterPaxEndMarker(this, endIndex, paxOrderDetail)
                                }
                                startOrderIndex++
                                endOrderIndex++
                            }
                        }
                    }
                    1 -> {
                        if (isServiceOrder) {
                            driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.let { servicePaxOrder ->
                                val index = endOrderIndex
                                pendingOnPaxMoved.add {
                                    addServicePaxEndMarker(this, index, servicePaxOrder)
                                }
                                endOrderIndex++
                            }
                        }
                        driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.endPoi?.vehicleLatLng?.let { endLatLng ->
                            if (!isCharterOrder && transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                                addressNow = endLatLng
                            }
                        }
                    }
                }
            }
        }
        // Waypoint markers are built only for plain orders, never for charter or service orders.
        if (!isServiceOrder && !isCharterOrder) {
            //需要添加订单详情中经过点
            driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]?.let { paxOrderDetailModel ->

                //cPax中间点
                driverOrderDetailModel.transportOrder
                    .filter { transportOrderModel -> transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId }
                    .filter { transportOrderModel ->
                        //获取停靠点类型
                        transportOrderModel.transportType == 2
                    }
                    .map { transportOrderModel ->
                        //根据停靠点获取停靠点
                        val vehiclePoi = paxOrderDetailModel.waypoints?.getOrNull(transportOrderModel.waypointNo - 1)
                        vehiclePoi
                    }
                    .filterNotNull()
                    .let { paxWaypoints ->
                        if (paxWaypoints.isNotEmpty()) {
                            // Nothing is queued when there are no waypoints, so an empty list
                            // never reaches addPaxWaypoints.
                            pendingWaypoints.add {
                                addPaxWaypoints(this, paxWaypoints)
                            }
                        }
                    }
                driverOrderDetailModel.transportOrder
                    .filter { transportOrderModel -> transportOrderModel.paxOrderId != driverOrderDetailModel.cPaxOrderId }
                    .filter { transportOrderModel -> transportOrderModel.transportType == 2 }
                    .map { transportOrderModel ->
                        //根据停靠点获取停靠点

                        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]

                        val vehiclePoi = paxOrderDetail?.waypoints?.let { waypoints ->
                            waypoints.getOrNull(transportOrderModel.waypointNo - 1)
                        }
                        vehiclePoi
                    }
                    .filterNotNull()
                    .let { otherPaxWaypoints ->
                        if (otherPaxWaypoints.isNotEmpty()) {
                            pendingWaypoints.add {
                                addOtherPaxWaypoints(this, otherPaxWaypoints)
                            }
                        }
                    }
            }
        }

        // The coroutine waits until the fragment is resumed; the Job is kept in refreshJob.
        refreshJob = lifecycleScope.launchWhenResumed {
            // 请求司机路线，并按需更新步行路线的ETA气泡
            driverRouteInfo = requestDriverRoute(driverOrderDetailModel)
            // Captured vars that the lambda may change cannot be smart-cast, so they are copied
            // into vals before the null checks.
            val paxOrderId = firstPaxOrderId
            val paxStartLatLng = startPoint
            if (addPaxStart && paxOrderId != null && paxStartLatLng != null) {
                requestWalkRoute(driverOrderDetailModel)?.let { walkRoute ->
                    updateEtaMarker(paxOrderId, paxStartLatLng, walkRoute)
                }
            }
        }
    }


    /**
     * 显示距离标记
     */
    fun showDistanceMarker(
        driverOrder: HitchDriverOrderDetailModel,
        eta: HitchDriverRouteInfo?,
        inRight: Boolean
    ) {
        // The mileage bubble appears only for a pre-order (status 10) that has the flag set.
        if (driverOrder.isShowDistanceMarkerWhenPreOrder && driverOrder.driverOrderStatus == 10) {
            val cPaxOrderId = driverOrder.cPaxOrderId ?: return
            val cpaxDetail = driverOrder.paxOrderDetailList[cPaxOrderId] ?: return
            val centerPoint: VehicleLatLng? = cpaxDetail.startPoi?.vehicleLatLng
            // A zero or negative distance shows no bubble.
            if (eta != null && eta.paxDistance > 0) {
                val paxMiddlePoint = eta.paxMiddlePoint
                // Without a route midpoint, the bubble is placed on the current pax's pickup
                // instead.
                if (paxMiddlePoint == null) {
                    if (centerPoint != null) {
                        //预约订单显示预估里程
                        addBubbleMarker(
                            point = centerPoint,
                            info = "订单里程" + eta.paxDistance.formatDistance(),
                            inRight = inRight
                        )
                    }
                } else {
                    addBubbleMarker(
                        paxMiddlePoint,
                        info = "订单里程" + eta.paxDistance.formatDistance(),
                        inRight
                    )
                }
            }
        }
    }


    /**
     * 添加ETA气泡
     */
    fun updateEtaMarker(
        paxOrderId: String,
        point: VehicleLatLng,
        eta: HitchPaxRouteInfo
    ) {
        // With no context, for example after detaching, nothing is drawn.
        context?.let { context ->
            val driverOrder = viewModel.detailLiveData.value
            // ETA bubbles exist only for the current pax; other ids are ignored.
            if (driverOrder?.cPaxOrderId == paxOrderId) {
                // When the route changes, the old bubble is removed so a new one is inflated
                // showing the new distance.
                if (routeInfoMap[paxOrderId] != eta) {
                    val etaMar: IVehicleMarker? = poiMarkerMap[paxOrderId]
                    etaMar?.remove()
                    poiMarkerMap.remove(paxOrderId)
                }
                // This must run after the comparison above; storing the route first would make
                // that check always false.
                if (routeInfoMap[paxOrderId] != eta) {
                    routeInfoMap[paxOrderId] = eta
                }
                val etaMarker = poiMarkerMap[paxOrderId]
                // For an unchanged route, the existing bubble is just moved.
                if (etaMarker != null) {
                    etaMarker.moveTo(point)
                } else {
                    val etaView = LayoutInflater.from(context)
                        .inflate(R.layout.hl_vehicle_hitch_pax_eta_layout, null)
                    // first holds the number and second the unit, each placed in its own text
                    // view.
                    val distance = eta.totalDistance.toDistancePair()
                    (etaView.findViewById<View>(R.id.title) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                    }
                    (etaView.findViewById<View>(R.id.textDistance) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                        setText(distance.first)
                    }
                    (etaView.findViewById<View>(R.id.distanceUnit) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                        setText(distance.second)
                    }
                    poiMarkerMap[paxOrderId] = mapDelegate.markerFactory()
                        .createViewMarker(etaView, point, 0.5f, -1f, -9f)
                        .addTo(point)
                }
            }
        }
    }


    /**
     * 步行路线
     */
    suspend fun requestWalkRoute(driverOrder: HitchDriverOrderDetailModel): HitchPaxRouteInfo? {
        val paccOrderId = driverOrder.cPaxOrderId
        var endLatLng = cachedEndLatLng
        // A zero latitude or longitude counts as no cached end point, so no walk route is
        // requested.
        if (endLatLng == null || endLatLng.lng == 0.0 || endLatLng.lat == 0.0) return null

        val paxSFrom = driverOrder.paxOrderDetailList[paccOrderId]?.startPoi?.vehicleLatLng
        val context = context
        if (paxSFrom != null && context != null) {
            cachedStartLatLng = endLatLng
            // The walk route runs from the cached end point to the current pax's pickup.
            return drawWalkRoute(
                endLatLng,
                paxSFrom,
                routeOptions = RouteFactoryGD.createRouteOptions(16, context),
                businessSceneId = "hitch_driver_pax_walk_route")
        }
        return null
    }


    /**
     * 请求路线
     */
    suspend fun requestDriverRoute(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        // Only map style 1 requests a driver route; every other style gets null.
        if (resolveMapStyle(driverOrder) == 1) {
            return loadDriverRouteInfo(driverOrder)
        }
        return null
    }


    companion object {
        @MainThread
        fun create2(
            contentId: Int,
            fragmentManager: FragmentManager,
            initPadding: IVehicleMap.Padding? = null
        ): HitchDriverOrderDetailMapFragment {
            val mapFragment = HitchDriverOrderDetailMapFragment()
            // The padding is applied before the transaction, so it is already in place when the
            // fragment attaches.
            initPadding?.let { mapFragment.initPadding = it }
            // If the manager is destroyed or contentId is negative, the fragment is returned
            // without being added.
            if (!fragmentManager.isDestroyed && contentId >= 0) {
                // commitNow runs synchronously, which is why the method is marked @MainThread;
                // state loss is tolerated instead of throwing after onSaveInstanceState.
                fragmentManager.beginTransaction()
                    .add(contentId, mapFragment).commitNowAllowingStateLoss()
            }
            return mapFragment
        }
    }
}
