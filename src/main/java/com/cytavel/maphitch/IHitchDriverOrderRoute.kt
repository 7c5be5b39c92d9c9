/*
 * Declares the map operations for a driver's order-route screen: placing driver, passenger, pickup
 * and drop-off points and markers, showing driver and passenger info, clearing and framing routes,
 * planning routes, and setting waypoints before and after an order. Both planRoute overloads are
 * suspend functions, so they must be called from a coroutine.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IHitchDriverOrderRoute {


    fun setDriverPoints(start: VehiclePoi, end: VehiclePoi)

    /** 乘客的起点、终点*/
    fun setPassengerPoints(start: VehiclePoi, end: VehiclePoi)

    /** 开始、终点 */
    fun setStartAndEndPoints(start: VehiclePoi, end: VehiclePoi)

    /*
    * 显示上车点及marker
    * 显示下车点及marker */
    fun showPickupPoint(start: VehiclePoi, end: VehiclePoi)
    fun showDropoffPoint(start: VehiclePoi, end: VehiclePoi)


    /** 显示司机图标、乘客图标*/
    fun showOrderInfo(driverInfo: HitchDriverOrderRouteFragment.DriverInfo?, passengerInfo: HitchDriverOrderRouteFragment.PassengerInfo?)
    fun showOrderInfoWithPassengers(driverInfo: HitchDriverOrderRouteFragment.DriverInfo?, passengerInfo: HitchDriverOrderRouteFragment.PassengerInfo?, otherPassengerInfo: List<HitchDriverOrderRouteFragment.PassengerInfo>?)


    //展示起点和终点的Marker
    fun showStartMarker(start: VehiclePoi, end: VehiclePoi)
    fun showEndMarker(start: VehiclePoi, end: VehiclePoi)


    /** 清除路线*/
    fun clearRoute()


    /**
     * Calling zoomIntoRoute() with no arguments resolves to this overload. The next overload puts
     * a defaulted padding before a required waypoints list, so using that default means passing
     * waypoints by name.
     */
    fun zoomIntoRoute(padding: IVehicleMap.Padding? = null)

    //缩放
    fun zoomIntoRoute(padding: IVehicleMap.Padding? = null, waypoints: List<VehicleLatLng>)


    suspend fun planRoute(
        fromDriver: VehicleLatLng,
        fromStart: VehicleLatLng,
        fromEnd: VehicleLatLng,
        toEnd: VehicleLatLng,
        wayLatLngs: ArrayList<VehicleLatLng>
    )


    suspend fun planRoute(
        start: VehicleLatLng, end: VehicleLatLng
    )

    /*
    * 设置司机接客的预途经扎点
    * */
    fun setPreOrder(preWaypoint1: VehiclePoi? = null, preWaypoint2: VehiclePoi? = null,
                    preWaypoint3: VehiclePoi? = null, preWaypoint4: VehiclePoi? = null,
                    preWaypoint5: VehiclePoi? = null, preWaypoint6: VehiclePoi? = null,
                    preWaypoint7: VehiclePoi? = null, preWaypoint8: VehiclePoi? = null
    )

    /**
     * As in setPreOrder, all eight waypoints default to null, so callers pass only as many as they
     * have.
     */
    fun setAfterOrder(preWaypoint1: VehiclePoi? = null, preWaypoint2: VehiclePoi? = null,
                      preWaypoint3: VehiclePoi? = null, preWaypoint4: VehiclePoi? = null,
                      preWaypoint5: VehiclePoi? = null, preWaypoint6: VehiclePoi? = null,
                      preWaypoint7: VehiclePoi? = null, preWaypoint8: VehiclePoi? = null
    )
}
