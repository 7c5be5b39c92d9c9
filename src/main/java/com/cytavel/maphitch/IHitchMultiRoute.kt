/*
 * Draws several HitchDrivePath routes together, with an optional filter predicate. Drawing and
 * clearing suspend, and zoomIntoRoute fits the camera with an optional padding.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IHitchMultiRoute {
    fun addDrivePath(drivePath: HitchDrivePath)
    fun drawBetween(
        start: VehiclePoi,
        end: VehiclePoi
    )

    /** 绘制合乘多个路径 */
    suspend fun drawMultiRoute(
        drivePaths: List<HitchDrivePath>,
        filter: ((HitchDrivePath) -> Boolean)? = null
    )

    /** 清除多路径 */
    suspend fun clearMultiRoute()

    fun zoomIntoRoute(padding: IVehicleMap.Padding? = null)

    fun removeRoutes()
}
