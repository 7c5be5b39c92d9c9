package com.cytavel.maphitch

import com.cytavel.maphitch.model.HitchRouteOption
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * A no-argument drawRoute() resolves to the option overload with a null option. The markers are
 * null until they are drawn.
 */
interface IHitchRoute {

    /** 绘制路线 */
    fun drawRoute(
        option: HitchRouteOption? = null
    )

    /** 绘制路线起终点 */
    fun drawRouteBetween(
        start: VehiclePoi?,
        end: VehiclePoi?,
        padding: IVehicleMap.Padding?,
        showCity: Boolean
    )

    fun clearRoute()

    /** 地图展示视域为整个路线 */
    fun zoomIntoRoute(
        padding: IVehicleMap.Padding
    )

    fun showRoute()

    fun hideRoute()

    fun startRouteAnimation()

    fun stopRouteAnimation()

    /** 获取当前路线完成的百分比 */
    fun getRouteProgress(): Float

    /**
     * The marker getters return non-null types, so implementations must supply a marker even
     * before a route is drawn.
     */
    fun getCarMarker(): IVehicleMarker?

    fun getStartMarker(): IVehicleMarker?

    fun getEndMarker(): IVehicleMarker?

    fun setStartMarkerListener(listener: (IVehicleMarker) -> Unit)

    fun setEndMarkerListener(listener: (IVehicleMarker) -> Unit)

    fun setZoomListener(listener: (Float) -> Unit)
}
