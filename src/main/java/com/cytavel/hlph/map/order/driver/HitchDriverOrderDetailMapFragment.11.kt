package com.cytavel.hlph.map.order.driver

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.order.model.BubbleSubtitleDisplayConfig
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam
import com.cytavel.vehiclemap.util.MapUtils
import kotlin.math.max

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    @JvmField
    var bottomInset: Int = 0
    @JvmField
    var maxMarkerWidth: Int = 0

    suspend fun drawNormalRouteWithDriver(
        driverOrder: HitchDriverOrderDetailModel,
        showDriverStart: Boolean = true,
        showDriverEnd: Boolean = true
    ): HitchDriverRouteInfo? {
        var driverDeparturePoint = driverOrder.startPoi?.vehicleLatLng
        var driverArrivalPoint = driverOrder.endPoi?.vehicleLatLng

        val currentPaxOrderDetail =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        val currentPaxDeparturePoint = currentPaxOrderDetail?.startPoi?.vehicleLatLng
        val currentPaxArrivalPoint = currentPaxOrderDetail?.endPoi?.vehicleLatLng

        val paxWaypoints = buildRouteWaypoints(driverOrder, true)
        val (startIdx, endIdx) = getOrderIndexes(driverOrder)

        // 起终点：显示司机起/终点时用司机的发车/到达点，否则用乘客的上车/下车点
        val departure = if (showDriverStart) {
            driverDeparturePoint
        } else {
            currentPaxDeparturePoint
        }

        val arrival = if (showDriverEnd) {
            driverArrivalPoint
        } else {
            currentPaxArrivalPoint
        }

        // Any zero latitude or longitude counts as unset, so no route is drawn or returned rather
        // than one running to the zero point.
        if (departure == null || arrival == null) return null
        if (departure.lat == 0.0 || departure.lng == 0.0 ||
            arrival.lat == 0.0 || arrival.lng == 0.0
        ) return null

        // The route runs between the passenger's pickup and drop-off when known, while departure
        // and arrival stay the shown endpoints; the two pairs can differ.
        val routeDeparture = currentPaxDeparturePoint ?: departure
        val routeArrival = currentPaxArrivalPoint ?: arrival

        val vehiclePaxWaypoints = paxWaypoints.asArrayList()

        val routeOptions = RouteFactoryGD.buildOptions(
            11
        )

        return drawRoute(
            departure,
            arrival,
            vehiclePaxWaypoints,
            routeDeparture,
            routeArrival,
            startIdx,
            endIdx,
            driverOrder,
            "hitch_dri_detail_draw_route_dri_publish",
            true,
            routeOptions
        )?.also {
            // Set on every non-null result, even when showDriverStart is false.
            it.hasDriverStart = true
        }
    }

    @MainThread
    fun orderRefresh(hitchDriverOrderDetailModel: HitchDriverOrderDetailModel) {
        lifecycleScope.launchWhenCreated {
            // Writes only when the model differs, so observers do not fire again for an equal
            // model; launchWhenCreated holds the write until the fragment is at least created.
            if (orderDetailModelVM.detailLiveData.value == null || hitchDriverOrderDetailModel != orderDetailModelVM.detailLiveData.value) {
                orderDetailModelVM.detailLiveData.value =
                    hitchDriverOrderDetailModel
            }
        }
    }

    fun addWaypointMarkers(waypoints: List<VehiclePoi>) {
        waypoints.forEach { item ->
            val marker = mapDelegate
                .getMarkerFactory()
                .createMarker(80)
                .addTo(item.vehicleLatLng)
            poiMarkers.add(marker)
        }
    }

    suspend fun queryDrivePath(
        startLatLng: VehicleLatLng?,
        endLatLng: VehicleLatLng?,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        businessSceneId: String,
        wayPointList: ArrayList<VehicleLatLng>?
    ): HLDriveRouteResult? {
        if (startLatLng == null || endLatLng == null) return null
        return MapUtils.queryDriveRoute(
            QueryDrivePathParam().let {
                it.context = context
                it.start = startLatLng
                it.end = endLatLng
                // Waypoints go through nullIfEndpointsMatch with this start and end, so the query
                // may be sent without them.
                it.wayPoints = wayPointList?.nullIfEndpointsMatch(startLatLng, endLatLng)
                // With no model the plate falls back to an empty string.
                it.plateNumber = driverOrderDetailModel?.plateNumber ?: ""
                it.drawTmc = true
                it.businessType = "1"
                it.businessIdentify = businessSceneId
                it.queryType = queryRouteTypeKey(driverOrderDetailModel)
                it
            }
        )
    }

    /**
     * Index wraps by list size: index 4 with three icons picks the second icon. Types other than 0
     * and 1 add no marker.
     */
    fun addNumberedMarker(index: Int, type: Int, latLng: VehicleLatLng) {
        when (type) {
            0 -> {
                val marker = mapDelegate
                    .getMarkerFactory()
                    .createMarker(routeTypesGroupA[index % routeTypesGroupA.size])
                    .addTo(
                        latLng
                    )
                poiMarkers.add(marker)
            }
            1 -> {
                val marker = mapDelegate
                    .getMarkerFactory()
                    .createMarker(endMarkerIcons[index % endMarkerIcons.size])
                    .addTo(
                        latLng
                    )
                poiMarkers.add(marker)
            }
        }
    }

    /**
     * 满足条件时显示乘客行程距离气泡
     */
    fun updatePaxDistanceBubble(
        driverOrder: HitchDriverOrderDetailModel,
        eta: HitchDriverRouteInfo?
    ) {
        if (!driverOrder.bubblePaxDistanceVisible) return
        // The bubble needs the flag on and the passenger either waiting for the driver or in the
        // ride.
        if (!isPaxWaitingForDriver(driverOrder) && !isPaxInRide(driverOrder)) return

        val paxModel =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        val isInRide = paxModel.paxOrderStatus == 20
        val isWaitingForEvaluate = paxModel.paxOrderStatus == 30 &&
            driverOrder.driverDepartureStatus == 0
        // Only status 20, or status 30 while driverDepartureStatus is 0, gets a bubble.
        if (!isInRide && !isWaitingForEvaluate) return

        val startPoint = paxModel.startPoi.vehicleLatLng
        val route = eta ?: return
        // Written as a negated comparison so NaN is rejected along with zero and negatives.
        if (!(route.paxDistance > 0F)) return

        // Prefers the route midpoint and falls back to the pickup point; the bubble sits to the
        // right.
        addBubbleMarker(route.paxMiddlePoint ?: startPoint, buildPaxDistanceText(route), true)
    }

    /**
     * 查询乘客上车→下车路线，返回首条路线的距离与耗时
     */
    suspend fun queryPaxSegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        config: BubbleSubtitleDisplayConfig
    ): Pair<Float, Long>? {
        val paxDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
            ?: return null
        val startPoint = VehicleLatLng(
            paxDetail.startPoi.lat,
            paxDetail.startPoi.lon
        )
        val endPoint = VehicleLatLng(
            paxDetail.endPoi.lat,
            paxDetail.endPoi.lon
        )
        val wayPoints = if (config.includePaxWaypoint)
            // An empty waypoint list becomes null, so the query goes without waypoints.
            getPaxWaypointLatLngs(driverOrderDetailModel).takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
        else
            null
        val drivePath = queryDrivePath(
            startPoint,
            endPoint,
            driverOrderDetailModel,
            "hitch_driver_detail_pax_journey",
            wayPoints
        )
            ?.drivePath
            ?.firstOrNull()
        // Null unless the first path has both a positive distance and a positive duration; the
        // pair is distance then duration.
        return drivePath?.takeIf { it.distance > 0F && it.duration > 0 }?.let { it.distance to it.duration }
    }

    /**
     * @param inRight 为 true 时气泡显示在点的右侧
     */
    fun addBubbleMarker(
        point: VehicleLatLng,
        info: String,
        inRight: Boolean
    ) {
        val marker = mapDelegate.getMarkerFactory().createMarker(
                65,
                bundle = Bundle().apply {
                    putString("arg1", info)
                    putFloat("anchorVValue", 0.5F)
                    // A horizontal anchor of -0.1 puts the bubble's left edge just right of the
                    // point; 1.1 puts its right edge just left of it.
                    val anchorX = if (inRight) -0.1F else 1.1F
                    putFloat("anchorUValue", anchorX)
                    putBoolean("isBold", false)
                    putFloat("zIndex", 0.5F)
                }
            ).addTo(point).also {
                it.isClickable = false
                poiMarkers.add(it)
                // These two only grow here, keeping the largest bubble height and width seen for
                // later layout.
                bottomInset = max(bottomInset, it.height)
                maxMarkerWidth = max(maxMarkerWidth, it.width)
            }
    }

    companion object {
        @JvmField
        val routeTypesGroupA = listOf(
            30,
            32,
            34
        )

        @JvmField
        val endMarkerIcons = listOf(
            31,
            33,
            35
        )
    }

    @JvmField
    val poiMarkers = ArrayList<IVehicleMarker>()
}
