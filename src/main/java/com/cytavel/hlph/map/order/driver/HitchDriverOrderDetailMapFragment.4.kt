package com.cytavel.hlph.map.order.driver

import android.app.Application
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.RouteSegmentPlanResult
import com.cytavel.hlph.map.order.model.RouteSegmentResult
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.MapUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    private var currentDriverOrder: HitchDriverOrderDetailModel? = null
    private var refreshJob: Job? = null
    private val overlays = ArrayList<IVehicleOverlay>()
    private val routeSegmentLiveData = MutableLiveData<RouteSegmentPlanResult>()

    @MainThread
    suspend fun getCurLocation(context: Application): VehiclePoi? {
        val aMapLocation = try {
            // After 10 seconds the timeout throws, and that or any other exception makes the call
            // return null.
            withTimeout(10 * 1000L) {
                suspendCancellableCoroutine<AMapLocation> { cont ->
                    continuationSet.add(cont)
                    val location = LocationManager.getInstance().curLocation
                    if (location != null) {
                        // All waiting continuations get the same cached fix, and the set is
                        // cleared so none is resumed twice.
                        continuationSet.forEach { it.resume(location) }
                        continuationSet.clear()
                        LocationManager.getInstance()
                            .removeLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
                    } else {
                        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().addOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().startLocation3(
                            context,
                            HitchDriverOrderDetailMapFragment::class.java.simpleName
                        )
                    }
                }
            }
        } catch (e: Exception) {
            null
        } ?: return null

        // If the fix already has a city code, its own address fields are used and no reverse
        // geocode is made.
        if (!TextUtils.isEmpty(aMapLocation.cityCode)) {
            return VehiclePoi(
                lon = aMapLocation.longitude,
                lat = aMapLocation.latitude,
                address = aMapLocation.address,
                name = aMapLocation.poiName,
                cityCode = aMapLocation.cityCode,
                cityName = aMapLocation.city,
                adCode = aMapLocation.adCode,
                district = aMapLocation.district
            )
        }
        val req = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
            radius = 100F
            businessIdentify = "HitchDriverOrderDetailMapFragment_getCurLocation_Hitch"
            pageId = ActivityUtils.getTopActivity()?.localClassName ?: ""
            layLonType = "autonavi"
        }
        val reGeoResult = HLMapLbsManager.reGeoCode(context, req)
        // When the reverse geocode gives no address, no point is returned at all.
        val result = reGeoResult.reGeoAddress ?: return null
        // The first nearby POI's address is preferred, then the formatted address, which is also
        // always used as the name.
        val addr = result.pois.firstOrNull()?.address ?: result.formatAddress
        return VehiclePoi(
            lon = aMapLocation.longitude,
            lat = aMapLocation.latitude,
            address = addr,
            name = result.formatAddress,
            cityCode = result.cityCode,
            cityName = result.cityName,
            adCode = result.adCode,
            district = result.district
        )
    }

    fun getPaxWaypointLatLngs(order: HitchDriverOrderDetailModel): List<VehicleLatLng> {
        val cPaxOrderId = order.cPaxOrderId
        val cPaxOrderDetail = order.paxOrderDetailList[cPaxOrderId] ?: return emptyList()
        val transportList = order.transportOrder
        // 按transportOrder顺序，提取途经点坐标
        return transportList.mapNotNull { t->
            if (t.paxOrderId == cPaxOrderId && t.transportType == 2) {
                // waypointNo is 1-based. Waypoints that are null or out of range are skipped
                // instead of failing.
                cPaxOrderDetail.waypoints?.getOrNull(t.waypointNo - 1)?.vehicleLatLng
            } else null
        }
    }

    /**
     * 根据起点、途经点、终点坐标，计算各段距离与耗时并发布结果
     */
    fun computeAndPostRouteSegments(
        orderedStops: List<VehicleLatLng>,
        polyline: List<VehicleLatLng>,
        totalDistance: Float,
        totalDuration: Long
    ) {
        try {
            // 过滤相邻距离小于10m的点
            val filteredStops = buildList {
                // Each point is compared with the last kept point, not the previous input point,
                // so a run of points closer than 10 m collapses to its first point.
                for (pt in orderedStops) {
                    val last = lastOrNull()
                    if (last == null || MapUtils.calculateDistance(last, pt) >= 10f) {
                        add(pt)
                    }
                }
            }
            // With fewer than two stops there is no segment, and posting null replaces any earlier
            // plan.
            if (filteredStops.size < 2) {
                routeSegmentLiveData.postValue(null)
                return
            }

            val durations = computeSegmentDurations(filteredStops, polyline, totalDistance, totalDuration)

            // 组装结果
            val segments = ArrayList<RouteSegmentResult>()
            for (i in 0 until filteredStops.size - 1) {
                // If fewer durations than segments are returned, the missing segments get zero
                // distance and zero time.
                val (segDistance, segDuration) = durations.getOrElse(i) { Pair(0f, 0L) }
                val from = filteredStops[i]
                segments.add(
                    RouteSegmentResult(
                        from = from,
                        to = filteredStops[i + 1],
                        distance = segDistance,
                        duration = segDuration
                    )
                )
            }
            // The final stop gets an end entry with no target and zero cost, so there is one entry
            // per kept stop.
            segments.add(
                RouteSegmentResult(
                    filteredStops.last(), null, 0f, 0L
                )
            )

            val result = RouteSegmentPlanResult(
                totalDistance = totalDistance,
                totalDuration = totalDuration,
                segments = segments
            )
            // postValue lets this run off the main thread, but posts made before delivery collapse
            // to the latest one.
            routeSegmentLiveData.postValue(result)
        } catch (e: Exception) {
            Logger.e(
                "HitchDriverOrderDetailMapFragment",
                "computeAndPostRouteSegments error",
                e
            )
            routeSegmentLiveData.postValue(null)
        }
    }

    fun refreshNew(driverOrder: HitchDriverOrderDetailModel) {
        setMapTouchEnabled(false)
        currentDriverOrder = driverOrder
        clear()
        refreshJob = lifecycleScope.launchWhenResumed {
            resetMapState()
            val driverInfo = fetchDriverEta(driverOrder)
            applyDriverEta(driverOrder, driverInfo)
            // The ETA is shown only for new-style orders that have a driver location or a driver
            // start.
            val needsEta = driverInfo != null && driverOrder.isNewStyleShowEtaInfo &&
                (driverInfo.hasDriverLoc || driverInfo.hasDriverStart)
            updateDriverEta(driverOrder, driverInfo, needsEta)
            updateDriverOrder(driverOrder)
            bindDriverOrder(driverOrder)
        }
    }

    fun countPoisAtLocation(poi: VehiclePoi): Int {
        // This matches exact coordinate equality only, so points a tiny distance apart are counted
        // separately.
        return paxWaypoints.count { it.lat == poi.lat && it.lon == poi.lon }
    }

    private var paxWaypoints: List<VehiclePoi> = ArrayList()

    fun getZoomLevelForDistance(distance: Long): Int {
        // 根据路线总距离动态调整zoom，距离越大zoom越小
        val zoomLevels = listOf(50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000)
        for (i in zoomLevels.indices) {
            // For example, a distance of 150 first fits under 200 at index 2 and gives zoom 18 - 2
            // + 3 = 19. Below 50 gives 21, and 2000000 or more falls through to 18.
            if (zoomLevels[i] > distance) return (18 - i + 3)
        }
        return 18
    }

    /**
     * Either index stays -1 when the current passenger's pickup or drop-off is not among the
     * counted stops.
     */
    fun getOrderIndexes(driverOrder: HitchDriverOrderDetailModel): Pair<Int, Int> {
        val cPaxOrderId = driverOrder.cPaxOrderId
        val poiRelList = driverOrder.transportOrder
        var pickupIndex = -1
        var destIndex = -1
        var validIndex = 0
        for (t in poiRelList) {
            val detail = driverOrder.paxOrderDetailList[t.paxOrderId] ?: continue
            if (detail.paxOrderStatus == -1) {
                continue
            }
            when (t.transportType) {
                0 -> {
                    if (t.paxOrderId == cPaxOrderId) {
                        pickupIndex = validIndex
                    }
                }
                1 -> {
                    if (t.paxOrderId == cPaxOrderId) {
                        destIndex = validIndex
                    }
                }
                2 -> {
                }
                else -> continue
            }
            // Waypoints (type 2) set nothing but still advance the index, so pickup and
            // destination positions count them. Stops whose order is missing, whose status is -1,
            // or whose type is unknown do not advance it.
            validIndex++
        }
        return Pair(pickupIndex, destIndex)
    }

}
