/*
 * Draws the legs of one order: pickup, ride, drop and return, each between two VehiclePoi. It can
 * also fit the camera to them. drawOrderRoute suspends and takes raw coordinates for the
 * passenger, the driver and the control points. setOrderInfo supplies HitchOrderRouteFragment's
 * driver and passenger info.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IHitchOrderRoute {
    fun clearOrderRoute()

    fun drawDropRoute(start: VehiclePoi, end: VehiclePoi)

    fun drawPickupRoute(start: VehiclePoi, end: VehiclePoi)

    fun drawRideRoute(start: VehiclePoi, end: VehiclePoi)

    fun drawReturnRoute(start: VehiclePoi, end: VehiclePoi)

    /** 订单路线绘制入口数据准备 */
    suspend fun drawOrderRoute(
        paxStart: VehicleLatLng,
        paxEnd: VehicleLatLng,
        driverStart: VehicleLatLng,
        paxLocationLatLng: VehicleLatLng,
        allControlPoint: ArrayList<VehicleLatLng>
    )

    fun zoomIntoRoute(padding: IVehicleMap.Padding? = null)

    /**
     * Padding comes before the required routePoints, so a caller that skips padding must pass
     * routePoints by name.
     */
    fun zoomIntoRoute(padding: IVehicleMap.Padding? = null, routePoints: List<VehicleLatLng>)

    fun setOrderInfo(driverInfo: HitchOrderRouteFragment.DriverInfo, passengerInfo: HitchOrderRouteFragment.PassengerInfo)

    fun showRoutePois(start: VehiclePoi, end: VehiclePoi)
}
