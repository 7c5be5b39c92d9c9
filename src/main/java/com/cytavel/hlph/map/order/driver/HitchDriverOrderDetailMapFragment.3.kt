package com.cytavel.hlph.map.order.driver

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.order.model.BubbleSubtitleDisplayConfig
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions

// Draws the driver and passenger routes, places waypoint markers and builds the distance and time
// subtitle for the driver order map.
class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    companion object {
        @JvmField
        val evenWaypointTypes = listOf(48, 50, 52)

        @JvmField
        val oddWaypointTypes = listOf(49, 51, 53)
    }

    lateinit var currentPadding: IVehicleMap.Padding
    val routeOverlays = ArrayList<IVehicleOverlay>()

    var filterType = mutableListOf<Runnable>()
    var matchJob = mutableListOf<Runnable>()
    var announceJob = mutableListOf<Runnable>()

    suspend fun drawWalkRoute(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        routeOptions: VehicleRouteOptions,
        businessSceneId: String
    ): HitchPaxRouteInfo {
        // Removes earlier overlays so that only the new walk route stays on the map and in
        // routeOverlays.
        for (item in routeOverlays) item.remove()
        routeOverlays.clear()

        val routeDelegate = mapDelegate.getRoute()
        val overlay = routeDelegate.addWalkRoute(
            startLatLng, endLatLng, routeOptions,
            businessSceneId,
            activity?.localClassName ?: ""
        )
        routeOverlays.add(overlay)

        val distanceTime = overlay.getDistanceAndTime()

        return HitchPaxRouteInfo().apply {
            totalDistance = distanceTime.first
            totalTime = distanceTime.second
            routeOverlay = overlay
        }
    }

    fun focusPaxStartPoint(driverOrder: HitchDriverOrderDetailModel) {
        val paxOrder = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        if (paxOrder != null && paxOrder.paxOrderStatus == 40) {
            val zoomLevel = getZoomLevelForDistance(500)
            // currentPadding must be set before this line runs. Shifts the center by half the
            // bottom padding.
            setCenterOffset(currentPadding.bottom / 2)
            mapDelegate.getMap().zoomTo(zoomLevel)
            mapDelegate.getMap().moveTo(paxOrder.startPoi.vehicleLatLng)
        } else {
            zoomToFitRoute()
        }
    }

    fun drawWaypointMarker(index: Int, type: Int, poi: VehiclePoi) {
        // Waits until the fragment is resumed before placing the marker.
        lifecycleScope.launchWhenResumed {
            placeWaypointMarker(
                type,
                this@HitchDriverOrderDetailMapFragment,
                poi,
                evenWaypointTypes,
                index,
                oddWaypointTypes
            )
        }
    }

    fun assembleRoutePoints(
        start: VehicleLatLng,
        end: VehicleLatLng,
        waypointList: List<VehicleLatLng>?
    ): List<VehicleLatLng> {
        // Waypoints equal to the start or end are dropped, so the result always begins with start
        // and ends with end. A null list gives just those two points.
        val middle = waypointList
            ?.nullIfEndpointsMatch(start, end)
            ?.filter { it != start && it != end }
            ?: emptyList()
        return listOf(start) + middle + listOf(end)
    }

    fun dispatchPendingRunnables(
        driverOrder: HitchDriverOrderDetailModel,
        driverEta: HitchDriverRouteInfo?,
        forceUpdate: Boolean
    ) {
        if (resolveMapStyle(driverOrder) == 1) {
            updateDriverOrderView(driverOrder, driverEta, forceUpdate)
            addEndpointMarkers(driverOrder)
        }

        var forceShow = false
        // Only the current passenger order can set forceShow, and only when its status is -1 or
        // 60.
        driverOrder.transportOrder.forEach {
            driverOrder.paxOrderDetailList[it.paxOrderId]?.let { paxOrderModel ->
                if (it.paxOrderId != driverOrder.cPaxOrderId) return@forEach
                forceShow = paxOrderModel.paxOrderStatus == -1
                    || paxOrderModel.paxOrderStatus == 60
            }
        }

        // Runs the last added job first. Under forceShow only index 0 runs, and it runs last.
        matchJob.indices.reversed().forEach { i ->
            val runnable = matchJob[i]
            if (!forceShow || i == 0) runnable.run()
        }
        matchJob.clear()

        filterType.indices.reversed().forEach { i ->
            val runnable = filterType[i]
            if (!forceShow || i == 0) runnable.run()
        }
        filterType.clear()

        // Under forceShow no announce job runs. Every list is cleared afterwards, so each job runs
        // at most once.
        announceJob.indices.reversed().forEach { i ->
            val runnable = announceJob[i]
            if (!forceShow) runnable.run()
        }
        announceJob.clear()
    }

    suspend fun calcPaxOnlySegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        // Same order as the pickup case: the queried segment first, then route ETA values only
        // when both are positive.
        queryPaxSegment(driverOrderDetailModel, config)?.let { return it }
        if (routeEta == null) return null
        if (routeEta.paxDistance > 0f && routeEta.paxTime > 0) {
            val distance = routeEta.paxDistance.toFloat()
            val duration = routeEta.paxTime
            return Pair(distance, duration)
        }
        return null
    }

    @SuppressLint("DefaultLocale")
    fun formatDistance(distanceMeters: Float): String {
        if (distanceMeters < 100f) return "0.1"

        // Truncates to whole hundreds of meters before converting, so 1550 gives 15, then 1.5 km
        // and "1.5"; 2049 gives "2", not "2.0". Anything under 100 m shows "0.1".
        val hundredsOfMeters = (distanceMeters / 100).toInt()
        val kilometers = hundredsOfMeters / 10.0
        val floorValue = kilometers.toInt()

        return if (kilometers == floorValue.toDouble()) {
            floorValue.toString()
        } else {
            String.format("%.1f", kilometers)
        }
    }

    suspend fun calcPickupOrFullSegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        styleType: Int,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        if (routeEta == null) return null

        val hasMultiple = buildRoutePoints(driverOrderDetailModel, false).size > 2
        val hasEnd = driverOrderDetailModel.endPoi != null

        return when {
            // With two route points or fewer and no end point, the whole route ETA is used.
            !hasMultiple && !hasEnd -> Pair(routeEta.totalDistance.toFloat(), routeEta.totalTime)

            hasEnd && styleType == 2 -> Pair(routeEta.totalDistance.toFloat(), routeEta.totalTime)

            else -> {
                // Prefers the queried passenger segment and falls back to the route ETA only when
                // both its distance and time are positive. Otherwise the whole method returns
                // null.
                val paxSegment = queryPaxSegment(driverOrderDetailModel, config)
                    ?: if (routeEta.paxDistance > 0f && routeEta.paxTime > 0) {
                        kotlin.Pair(
                            routeEta.paxDistance.toFloat(),
                            routeEta.paxTime
                        )
                    } else {
                        return null
                    }
                // The total is the driver-to-passenger leg plus the passenger leg, e.g. 800 m and
                // 120 s plus 3000 m and 600 s gives 3800 m and 720 s.
                val totalDistance = driverToPaxDistance + paxSegment.first
                val totalDuration = driverToPaxDuration + paxSegment.second
                Pair(totalDistance, totalDuration)
            }
        }
    }

    fun formatDuration(seconds: Long): String {
        return when {
            // Anything under two minutes shows as one minute. With hours, leftover seconds under a
            // minute still count as one minute: 3630 gives "1小时1分钟", 7200 gives "2小时", 150 gives
            // "2分钟".
            seconds < 120 -> return "1分钟"
            seconds >= 3600 -> {
                val hours = seconds / 3600
                val remaining = seconds % 3600
                if (remaining == 0L) "${hours}小时"
                else "${hours}小时${
                    (remaining / 60)
                        .coerceAtLeast(1L)
                }分钟"
            }

            else -> "${seconds / 60}分钟"
        }
    }

    suspend fun calcSegmentForStyle(
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        styleType: Int,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        return driverOrderDetailModel?.let {
            // Style 3 counts only the passenger segment. Any other style may add the
            // driver-to-passenger leg.
            if (styleType == 3) calcPaxOnlySegment(it, config, routeEta)
            else calcPickupOrFullSegment(
                it,
                driverToPaxDistance,
                driverToPaxDuration,
                styleType,
                config,
                routeEta
            )
        }
    }

    fun getDistanceLiveData(): LiveData<Float> {
        return getZoomLevel()
    }

    override fun onLoopTick() {
        zoomToFitRoute()
    }

    suspend fun calculateSubtitleText(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): String? {
        val styleType = config.styleType
        val (distance, duration) = calcSegmentForStyle(
            driverOrderDetailModel,
            driverToPaxDistance,
            driverToPaxDuration,
            styleType,
            config,
            routeEta
        ) ?: return null

        val formattedDistance = formatDistance(distance)
        val formattedDuration = formatDuration(duration)

        // Returns null when there is no format. %x takes the distance and %y the duration.
        return (config.distanceAndTimeFormat
            ?: return null).replace("%x", formattedDistance).replace("%y", formattedDuration)
    }
}
