package com.cytavel.hlph.map.order.driver

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.util.HitchABUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    private var isMapReady = false

    val driverMarkers = ArrayList<IVehicleMarker>()
    private val poiMarkers = ArrayList<IVehicleOverlay>()

    private lateinit var backgroundObserver: Observer<Boolean>


    /**
     * 隐藏乘客图标及步行路线
     */
    fun hidePaxIcon(passengerJourneyGuid: String) {
        // Deferred until resumed; it clears every walk route and both cached points, not just this
        // passenger's.
        lifecycleScope.launchWhenResumed {
            cachedEndLatLng = null
            cachedStartLatLng = null
            walkRouteOverlays.forEach {
                it.remove()
            }
            walkRouteOverlays.clear()
            userIconMarkerMapOf.remove(passengerJourneyGuid)?.remove()
            paxWalkEtaMarkerMap.remove(passengerJourneyGuid)?.remove()
        }
    }

    fun initObserver() {
        viewModel.detailLiveData.observe(this) {
            handleDriverOrderChange(it)
        }

        // Below the threshold, waypoint markers are dropped and the flag is reset, so the next
        // rise above it runs the pending actions again; above it they run once until the level
        // drops.
        zoomLevel.observe(this, Observer { level ->
            if (level < paxEtaMinutes) {
                backgroundTriggered = false
                paxWaypointMarkers.forEach { marker ->
                    marker.remove()
                }
                paxWaypointMarkers.clear()
                return@Observer
            }
            if (!backgroundTriggered) {
                paxWaypointMarkers.forEach { marker ->
                    marker.remove()
                }
                paxWaypointMarkers.clear()
                pendingOnDriverMoved.forEach { runnable ->
                    runnable.run()
                }
                backgroundTriggered = true
            }
        })
        // observeForever is not tied to the lifecycle, so onDestroy must remove this observer.
        AppState.getInstance().backGroundState.observeForever(backgroundObserver)
    }

    /**
     * 乘客是否在行程中
     */
    fun isPaxInRide(driverOrderDetailModel: HitchDriverOrderDetailModel): Boolean {
        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
        // && binds tighter than ||, so status 30 counts only with departure status 1, while 40 and
        // 50 count on their own.
        return driverOrderDetailModel.mapStyle == 1 && getOrderLatLngs(driverOrderDetailModel, false).size == 2 && (paxOrderDetail?.paxOrderStatus == 40
                || paxOrderDetail?.paxOrderStatus == 30 && driverOrderDetailModel.driverDepartureStatus == 1
                || paxOrderDetail?.paxOrderStatus == 50)
    }

    /**
     * 乘客是否在等待司机
     */
    fun isPaxWaitingForDriver(driverOrderDetailModel: HitchDriverOrderDetailModel): Boolean {
        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
        // The driver point list must hold exactly two points, and the driver must not have
        // departed.
        return driverOrderDetailModel.mapStyle == 1 && getOrderLatLngs(driverOrderDetailModel, false).size == 2 && driverOrderDetailModel.driverDepartureStatus == 0 &&
                (paxOrderDetail?.paxOrderStatus == 30 || paxOrderDetail?.paxOrderStatus == 20)
    }

    /**
     * 绘制乘客起终点
     */
    fun drawNewCurrentUserStartAndEndMarker(
        type: Int,
        poi: VehiclePoi?,
        anchorUValue: Float,
        showCity: Boolean,
        paxOrderStartTime: String?,
        distanceInfo: String?,
        showSamePoiTag: Boolean,
    ) {
        lifecycleScope.launchWhenResumed {
            drawCurrentUserMarker(
                type,
                showSamePoiTag,
                poi,
                anchorUValue,
                showCity,
                paxOrderStartTime,
                distanceInfo)
        }
    }

    fun initHitchAb() {
        // Without a context, isMapReady keeps its previous value.
        context?.let {
            isMapReady = HitchABUtil.isMapUIReform(it)
        }
    }

    /**
     * 绘制司机起终点
     */
    fun drawNewDriverStartAndEndMarker(type: Int, latLng: VehicleLatLng, zIndex: Float) {
        lifecycleScope.launchWhenResumed {
            drawDriverStartAndEndMarker(type, latLng)
        }
    }

    /**
     * 包车订单且当前乘客起终点相同
     */
    fun isCharterOrderWithSamePoi(driverOrder: HitchDriverOrderDetailModel): Boolean {
        // No detail for the current passenger order means false.
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return false
        return driverOrder.isCharterOrder && isSamePoi(paxOrderDetail.startPoi, paxOrderDetail.endPoi)
    }

    fun isSamePoi(start: VehiclePoi?, end: VehiclePoi?): Boolean {
        if (start == null) {
            return false
        }
        if (end == null) {
            return false
        }
        // Exact coordinate equality with no tolerance.
        return start.lat == end.lat && start.lon == end.lon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Deferred until resumed, so the map exists before the camera moves.
        lifecycleScope.launchWhenResumed {
            getVehicleMapDelegate().getMap().moveToMyLocation()
        }
        initHitchAb()
        initObserver()
    }

    override fun onDestroy() {
        // Cleanup errors are only printed so that super.onDestroy always runs.
        try {
            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
            LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
            LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
            AppState.getInstance().backGroundState.removeObserver(backgroundObserver)
            clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 根据当前乘客订单状态选择算路方式
     */
    suspend fun loadDriverRouteInfo(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        var routeInfo: HitchDriverRouteInfo?
        if (paxOrderDetail != null) {
            //司机尚未出发 状态位
            val isWaitingPaxState =
                paxOrderDetail.paxOrderStatus == 20 ||
                        paxOrderDetail.paxOrderStatus == 30 &&
                        driverOrder.driverDepartureStatus == 0

            val resetDriverStartPointForPbCharter =
                driverOrder.driverHasPublish && isWaitingPaxState

            val needGuideDriver = driverOrder.driverHasPublish && isWaitingPaxState

            // Both flags hold the same value here, so the driver is added to the route only when
            // the driver has published and the passenger is still waiting.
            routeInfo = if (!resetDriverStartPointForPbCharter &&
                !needGuideDriver
            ) {
                drawNormalRouteOnlyPax(driverOrder)
            } else {
                drawNormalRouteWithDriver(
                    driverOrder,
                    resetDriverStartPointForPbCharter,
                    needGuideDriver
                )
            }
        } else {
            // There is no route when the current passenger order has no detail.
            routeInfo = null
        }
        return routeInfo
    }

    fun isCrossCity(start: VehiclePoi?, end: VehiclePoi?): Boolean {
        if (start == null) {
            return false
        }
        if (end == null) {
            return false
        }
        // A null end on either side counts as the same city.
        return start.cityCode != end.cityCode
    }

    /**
     * 单纯绘制乘客的路线信息
     * @param driverOrder driver data
     * @return 算完的路线info
     */
    suspend fun drawNormalRouteOnlyPax(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        val driverAllLatLngs = getOrderLatLngs(driverOrder, false)
        val paxAllLatLngs = getOrderLatLngs(driverOrder, true)
        val map = getVehicleMapDelegate().getMap()

        val paxBeginLatLng = map.getLocation()?.let {
            VehicleLatLng(it.latitude, it.longitude)
        }
        val routeInfo: HitchDriverRouteInfo?
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        // Status 20 alone, or status 30 with departure status 0.
        val isWaitingForDriverState =
            paxOrderDetail?.paxOrderStatus == 20 || paxOrderDetail?.paxOrderStatus == 30 && driverOrder.driverDepartureStatus == 0
        // Route from the device's own location only while the passenger is still waiting and there
        // is a fix; a latitude or longitude of exactly 0.0 counts as no fix, so the plain route
        // below is used instead.
        if (isWaitingForDriverState && paxBeginLatLng != null && paxBeginLatLng.lat != 0.0 && paxBeginLatLng.lng != 0.0) {
            // 有有效定位时从当前位置开始算路
            val paxWaypoint = driverAllLatLngs[1]
            val paxARealStart = driverAllLatLngs[0]
            val paxRealStart = driverAllLatLngs[1]
            // The last index of the passenger list, used as the stop index; with three points this
            // is 2.
            val paxEndPoint = paxAllLatLngs.size - 1
            val staticPoisCopy = paxAllLatLngs.asArrayList()

            routeInfo = routeWithWayPoints(
                paxBeginLatLng,
                paxWaypoint,
                staticPoisCopy,
                paxARealStart,
                paxRealStart,
                wayPointsIndex = 0,
                stopIndex = paxEndPoint,
                driverOrder,
                "hitch_dri_detail_draw_route",
                true,
                routeOptions = RouteFactoryGD.getRouteOption(11)
            )?.apply {
                this.hasDriverLoc = true
                // Marks the start at the first point of the computed route, not at the raw
                // location passed in.
                routeOverlay?.getLatLngs()?.firstOrNull()?.let { drawStartAndEndMarkers(0, it) }
            }
        } else {
            // first() and last() throw if the passenger point list is empty.
            val paxRealStartLatLng = paxAllLatLngs.first()
            val paxRealEndLatLng = paxAllLatLngs.last()
            routeInfo = routeBetween(
                paxRealStartLatLng,
                paxRealEndLatLng,
                paxAllLatLngs.asArrayList(),
                driverOrder,
                "hitch_dri_detail_draw_route",
                true,
                RouteFactoryGD.getRouteOption(11))
        }
        return routeInfo
    }
}
