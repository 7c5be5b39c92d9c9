package com.cytavel.hlph.map.order.driver

import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.util.Timer
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.Job
import java.util.ArrayList
import java.util.LinkedList

internal class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    private var refreshJob: Job? = null
    private var driverMarker: IVehicleMarker? = null
    private var driverLatLng: VehicleLatLng? = null
    private var endPoint:  VehicleLatLng? = null
    private var maxMarkerWidth = 0
    private var driverStepIndex = 0
    private var driverIndex: Int = 0
    private var bottomInset: Int = 0
    private var backgroundTriggered = false
    private var cachedStartLatLng: VehicleLatLng? = null
    private var cachedEndLatLng: VehicleLatLng? = null
    private val poiMarkers = ArrayList<IVehicleMarker>()
    private val paxMarkers = ArrayList<IVehicleMarker>()
    private val poiMarkers2 = ArrayList<IVehicleMarker>()
    private val driverMarkers = ArrayList<IVehicleMarker>()
    private val paxWalkEtaMarkers = ArrayList<IVehicleMarker>()
    private val overlays = ArrayList<IVehicleOverlay>()
    private val routeOverlays = ArrayList<IVehicleOverlay>()
    private var pendingDrawTasks: MutableList<Runnable> = ArrayList()
    private var pendingOnWaypointChange: MutableList<Runnable> = ArrayList()
    private var pendingMarkerTasks: MutableList<Runnable> = ArrayList()
    private val driverTrack = LinkedList<VehicleLatLng>()
    private var arrivalTasks: MutableList<Runnable> = ArrayList()
    private var dropoffTasks: MutableList<Runnable> = ArrayList()
    private var waypointTasks: MutableList<Runnable> = ArrayList()
    private var paxWaypoints: MutableList<VehiclePoi> = ArrayList()
    private var pollingTimer = Timer()
    /**
     * Read once on first use and kept for the fragment's lifetime; defaults to true when unset.
     */
    private val _isRouteEnabled: Boolean by lazy {
        HitchPhBaseSp.getBoolean(HITCH_API_ENABLE, HITCH_ENABLE_HELLO_MAP_ROUTE, true)
    }


    private fun queryRouteTypeKey(orderDetail:  HitchDriverOrderDetailModel?) :String{
        // Type 2 selects the "hello" key. Every other value, including a null order, falls back to
        // the "gd" key.
        return if (orderDetail?.queryRouteType == 1) {
            "drive_route_query_type_gd"
        } else if (orderDetail?.queryRouteType == 2) {
            "drive_route_query_type_hello"
        } else {
            "drive_route_query_type_gd"
        }
    }

    private fun clear() {
        mUserIconMarkerMap.values.forEach { it.remove() }
        mUserIconMarkerMap.clear()
        driverLatLng = null
        endPoint = null
        driverMarker = null
        // Each marker is removed from the map and from the list in one pass, which leaves the list
        // empty.
        poiMarkers.removeAll { it.remove();true }
        paxWalkEtaMarkers.removeAll { it.remove();true }
        paxMarkers.removeAll { it.remove();true }
        overlays.removeAll { it.remove();true }
        poiMarkers2.removeAll { it.remove();true }
        driverMarkers.removeAll { it.remove();true }
        driverTrack.clear()
        paxWaypoints.clear()
        // Stops in-flight refreshes and polling so that no stale callback redraws onto the cleared
        // map.
        refreshJob?.cancel()
        driverStepIndex = 0
        driverIndex = 0
        bottomInset = 0
        maxMarkerWidth = 0
        pendingMarkerTasks.clear()
        pendingDrawTasks.clear()
        pendingOnWaypointChange.clear()
        backgroundTriggered = false
        cachedEndLatLng = null
        cachedStartLatLng = null
        getRouteInfoMap().clear()
        routeOverlays.removeAll { it.remove(); true }
        mPaxWalkEtaMarkerMap.values.forEach {
            it.remove()
        }
        mPaxWalkEtaMarkerMap.clear()
        pollingTimer.stop()
    }

    private fun addPositionMarker(type: Int, latLng: VehicleLatLng, zindex: Float = 0.0f) {
        // Type 0 draws the start icon and 1 the end icon. Other types add nothing, and zindex is
        // not applied.
        when (type) {
            0 -> {
                val marker = mapDelegate.markerFactory().createMarker(22).addTo(latLng)
                poiMarkers.add(marker)
            }
            1 -> {
                val marker = mapDelegate.markerFactory().createMarker(23).addTo(latLng)
                poiMarkers.add(marker)
            }
        }
    }

    private fun buildDriverRouteInfo(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        paxStartDomainLocation: VehicleLatLng,
        paxEndDomainLocation: VehicleLatLng,
        startIndex: Int,
        endIndex: Int,
        paxWaypoints: java.util.ArrayList<VehicleLatLng>?,
        routeDistance: Float,
        routeTime: Long,
        polyLine: List<VehicleLatLng>
    ): HitchDriverRouteInfo? {
        // Any exception, such as an index outside polyLine, is printed and turns into a null
        // result instead of reaching the caller.
        return try {
            val mapUtils = MapUtils
            val driverStartIndex = mapUtils.findNearestIndex(startLatLng, polyLine)
            val driverEndIndex = mapUtils.findNearestIndex(endLatLng, polyLine)
            // Waypoint highlighting is used only when the flag is on and both indexes fall inside
            // paxWaypoints with startIndex < endIndex. Otherwise the passenger leg runs between
            // the polyline points nearest to the two domain locations.
            var (paxStartIndex, paxEndIndex) = if (_isRouteEnabled && paxWaypoints != null && startIndex >= 0 && startIndex < paxWaypoints.size && endIndex >= 0 && endIndex < paxWaypoints.size && startIndex < endIndex) {
                findHighlightIndexRange(polyLine, paxWaypoints, startIndex, endIndex)
            } else {
                val domainLocationStart = mapUtils.findNearestIndex(paxStartDomainLocation, polyLine)
                val domainLocationEnd = mapUtils.findNearestIndex(paxEndDomainLocation, polyLine)
                domainLocationStart to domainLocationEnd
            }

            var driverStartDistance = 0f
            // Adds the segment lengths from polyLine[driverStartIndex] up to
            // polyLine[paxStartIndex - 1]; the loop is empty when paxStartIndex - 1 <=
            // driverStartIndex. The other two loops below follow the same rule.
            for (i in driverStartIndex until paxStartIndex - 1) {
                driverStartDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            // Time is the route time scaled by this leg's share of the distance, e.g. 2000 m of a
            // 10000 m route lasting 1800 s gives 360 s. If routeDistance is 0, the float quotient
            // is NaN or infinite and toLong() yields 0 or Long.MAX_VALUE.
            val driverStartTime =
                ((driverStartDistance / routeDistance * routeTime).toLong())
            var paxDistance = 0f
            for (i in paxStartIndex until paxEndIndex - 1) {
                paxDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            val paxTime =
                ((paxDistance / routeDistance * routeTime).toLong())
            var driverEndDistance = 0f
            for (i in paxEndIndex until driverEndIndex - 1) {
                driverEndDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            // The label point is the polyline vertex halfway by index, not by distance, e.g.
            // indexes 10 and 30 give vertex 20.
            val middleIndex = (paxStartIndex + paxEndIndex) / 2
            val centerLatLng = polyLine[middleIndex]
            val routeInfo = HitchDriverRouteInfo().apply {
                totalDistance = routeDistance
                totalTime = routeTime
                this.paxDistance = paxDistance
                this.paxTime = paxTime
                this.driverStartDistance = driverStartDistance
                this.driverStartTime = driverStartTime
                this.driverEndDistance = driverEndDistance
                driverEndTime =
                    (driverEndDistance / routeDistance * routeTime).toLong()
                paxMiddlePoint = centerLatLng
            }
            routeInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun addEndpointMarkers(driverOrder: HitchDriverOrderDetailModel) {

        if (driverOrder.driverHasPublish) {

            val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
            // Start and end markers appear only for a published trip whose current passenger order
            // has status 20, or status 30 with driverDepartureStatus 0.
            if (paxOrderDetail?.paxOrderStatus == 20 ||
                (paxOrderDetail?.paxOrderStatus == 30 && driverOrder.driverDepartureStatus == 0)) {

                val endPoi = driverOrder.endPoi
                endPoi?.vehicleLatLng?.let {
                    addPositionMarker(1, it)
                }

                val startPoi = driverOrder.startPoi
                startPoi?.vehicleLatLng?.let {
                    addPositionMarker(0, it)
                }
            }
        }
    }

    private fun handlePaxWalkRoute(driverOrder: HitchDriverOrderDetailModel) {
        val paxOrderId = driverOrder.cPaxOrderId
        val cPaxOrder = driverOrder.paxOrderDetailList[paxOrderId]
        if (cPaxOrder != null) {
            // Only status 40 polls the walk route; any other status stops the timer. A missing
            // current passenger order leaves the timer as it is.
            if (cPaxOrder.paxOrderStatus == 40) {
                pollingTimer.configure { }
                pollingTimer.setTask {
                    // Nothing is drawn until the passenger's marker exists.
                    if (paxMarkerMap[cPaxOrder.orderId] == null) {
                        return@setTask
                    }
                    // Skips the fetch once the walk route has collapsed to one point and is
                    // already drawn.
                    if (paxRouteStartLatLng == paxRouteEndLatLng
                        && walkRouteOverlays.size != 0) {

                        return@setTask
                    }
                    val routeInfo = fetchPaxRouteInfo(driverOrder)
                    val lng = paxRouteEndLatLng
                    if (lng != null && routeInfo != null) {
                        showPaxEta(
                            cPaxOrder.orderId,
                            lng,
                            routeInfo
                        )
                    }
                }
                pollingTimer.start()
            } else {
                pollingTimer.stop()
            }
        }
    }

    private fun collectTransportPoints(
        driverOrder: HitchDriverOrderDetailModel,
        includePaxWaypoint: Boolean,
        includeCanceled: Boolean
    ): List<VehicleLatLng> {
        return driverOrder.transportOrder
            .mapNotNull { transportOrder ->
                val paxOrderDetail = driverOrder.paxOrderDetailList[transportOrder.paxOrderId]
                // Passenger orders with status -1 are dropped unless includeCanceled is set, and
                // so are transport entries whose passenger order is missing.
                if (paxOrderDetail == null || (!includeCanceled && paxOrderDetail.paxOrderStatus == -1)) {
                    null
                } else {
                    when (transportOrder.transportType) {
                        0 -> paxOrderDetail.startPoi.vehicleLatLng
                        1 -> paxOrderDetail.endPoi.vehicleLatLng
                        2 -> {
                            if (includePaxWaypoint) {
                                // waypointNo counts from 1. A number outside the waypoint list
                                // gives null and the entry is skipped.
                                paxOrderDetail.waypoints?.getOrNull(transportOrder.waypointNo - 1)?.vehicleLatLng
                            } else {
                                null
                            }
                        }
                        else -> null
                    }
                }
            }

    }
    private fun drawNewCommonStartAndEndMarker(
        type: Int,
        poi: VehiclePoi,
        anchorUValue: Float,
        showCity: Boolean
    ) {
        // The draw waits until the fragment is resumed, so markers are not added while the map is
        // not showing.
        lifecycleScope.launchWhenResumed(drawNewCommonStartAndEndMarkerBlock(type, this, poi, showCity, anchorUValue))
    }

    private fun updateDriverEta(
        driverOrder: HitchDriverOrderDetailModel,
        routeInfo: HitchDriverRouteInfo?,
        routeEnabled: Boolean
    ) {
        // The ETA text stays empty when routing is off or no route info was built.
        val etaInfo = if (routeEnabled && routeInfo != null) {
            val time = com.cytavel.mapcommon.util.formatDuration(routeInfo.driverStartTime)
            "距起点${formatDistance(routeInfo.driverStartDistance)}，约" + time
        } else {
            ""
        }
        // Without the current passenger order, no tasks are queued.
        val cPaxOrder = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        // True when the start lies west of the end, by longitude alone.
        val startEndInfo = cPaxOrder.startPoi.lon < cPaxOrder.endPoi.lon
        val isAcrossStartAndEnd = isAcrossStartAndEnd(cPaxOrder.startPoi, cPaxOrder.endPoi)
        val transportOrderList = driverOrder.transportOrder
            .filter { it.paxOrderId == driverOrder.cPaxOrderId }
        val isCharterOrderWithSamePoi = isCharterOrderWithSamePoi(driverOrder)

        transportOrderList
            .firstOrNull { it.transportType == 0 }
            ?.also {
                // Inserted at the front, so the most recently queued task runs before older ones.
                arrivalTasks.add(
                    0,
                    PaxEtaRouteTask(cPaxOrder, startEndInfo, this, isAcrossStartAndEnd, etaInfo,isCharterOrderWithSamePoi)
                )
            }

        // A charter order whose start and end share a POI gets no separate drop-off label.
        if (!isCharterOrderWithSamePoi) {
            transportOrderList
                .firstOrNull { it.transportType == 1 }
                ?.also {
                    dropoffTasks.add(0, Runnable {
                        showPaxEndInfo(
                            cPaxOrder,
                            startEndInfo,
                            this,
                            isAcrossStartAndEnd,
                            etaInfo
                        )
                    })
                }
        }


        val paxWaypointTasks = transportOrderList
            .filter { it.transportType == 2 }
            .mapNotNull { order ->
                cPaxOrder.waypoints?.getOrNull(order.waypointNo - 1)
            }

        if (paxWaypointTasks.isNotEmpty()) {
            // Queued only when at least one waypoint number resolves to a waypoint of the current
            // passenger.
            waypointTasks.add(Runnable {  drawPaxWaypoints(this,paxWaypointTasks) })
        }
    }

}
