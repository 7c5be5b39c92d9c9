package com.cytavel.maphitch

import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 乘客侧订单路线地图：司机与乘客的起终点、接驾/送驾/同行/返程各段路线，以及整单路线
 */
class HitchOrderRouteFragment : VehicleMapFragment(), IHitchOrderRoute {

    class DriverInfo(val start: VehicleLatLng, val end: VehicleLatLng)

    class PassengerInfo(val start: VehicleLatLng, val end: VehicleLatLng)

    private val markers = ArrayList<IVehicleMarker>()
    private val overlays = ArrayList<IVehicleOverlay>()

    /** 已画路线上的点，zoomIntoRoute 不带点时按它们缩放 */
    private val routePoints = ArrayList<VehicleLatLng>()

    /** 每次 clearOrderRoute 递增，清除前发起、之后才返回的路段结果不再加入 */
    private var routeGeneration = 0

    override fun clearOrderRoute() {
        routeGeneration++
        markers.forEach { it.destroy() }
        markers.clear()
        overlays.forEach { it.clear() }
        overlays.clear()
        routePoints.clear()
    }

    override fun drawDropRoute(start: VehiclePoi, end: VehiclePoi) = drawSegment(start, end, 10)

    override fun drawPickupRoute(start: VehiclePoi, end: VehiclePoi) = drawSegment(start, end, 10)

    override fun drawRideRoute(start: VehiclePoi, end: VehiclePoi) = drawSegment(start, end, 5)

    override fun drawReturnRoute(start: VehiclePoi, end: VehiclePoi) = drawSegment(start, end, 6)

    /**
     * 整单路线。调用方按 司机起点、司机终点、乘客起点、乘客终点、途经点 的顺序传入：
     * 路线从司机起点出发，依次经过乘客起点、途经点、乘客终点，到司机终点。
     */
    override suspend fun drawOrderRoute(
        paxStart: VehicleLatLng,
        paxEnd: VehicleLatLng,
        driverStart: VehicleLatLng,
        paxLocationLatLng: VehicleLatLng,
        allControlPoint: ArrayList<VehicleLatLng>
    ) {
        val via = ArrayList<VehicleLatLng>().apply {
            add(driverStart)
            addAll(allControlPoint)
            add(paxLocationLatLng)
        }
        val overlay = mapDelegate.getVehicleRoute().fetchDriveRoute(paxStart, paxEnd, via)
        overlay.updateOptions(RouteFactoryGD.createRouteOptions(5))
        overlays.add(overlay)
        routePoints.add(paxStart)
        routePoints.addAll(via)
        routePoints.add(paxEnd)
    }

    override fun zoomIntoRoute(padding: IVehicleMap.Padding?) {
        zoomIntoRoute(padding, routePoints)
    }

    override fun zoomIntoRoute(padding: IVehicleMap.Padding?, routePoints: List<VehicleLatLng>) {
        if (routePoints.isEmpty()) return
        vehicleMap.zoomIntoArea(padding, *routePoints.toTypedArray())
    }

    /** 司机起终点用接驾起终点图标，乘客起终点用乘客起终点图标 */
    override fun setOrderInfo(driverInfo: DriverInfo, passengerInfo: PassengerInfo) {
        addMarker(22, driverInfo.start)
        addMarker(23, driverInfo.end)
        addMarker(16, passengerInfo.start)
        addMarker(17, passengerInfo.end)
    }

    override fun showRoutePois(start: VehiclePoi, end: VehiclePoi) {
        VehicleLatLng.fromVehiclePoi(start)?.let { addMarker(16, it) }
        VehicleLatLng.fromVehiclePoi(end)?.let { addMarker(17, it) }
    }

    private fun addMarker(type: Int, latLng: VehicleLatLng) {
        markers.add(mapDelegate.getMarkerFactory().createMarker(type = type).setPosition(latLng))
    }

    /** 两点间驾车路线，type 为 RouteFactoryGD 的线路样式 */
    private fun drawSegment(start: VehiclePoi, end: VehiclePoi, type: Int) {
        val startLatLng = VehicleLatLng.fromVehiclePoi(start) ?: return
        val endLatLng = VehicleLatLng.fromVehiclePoi(end) ?: return
        val generation = routeGeneration
        lifecycleScope.launch {
            val overlay = mapDelegate.getVehicleRoute().fetchDriveRoute(startLatLng, endLatLng, arrayListOf())
            if (generation != routeGeneration) {
                overlay.clear()
                return@launch
            }
            overlay.updateOptions(RouteFactoryGD.createRouteOptions(type))
            overlays.add(overlay)
            routePoints.add(startLatLng)
            routePoints.add(endLatLng)
        }
    }
}
