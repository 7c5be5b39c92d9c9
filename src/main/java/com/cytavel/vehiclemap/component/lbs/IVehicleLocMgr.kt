/*
 * Declares a suspending one-shot position lookup that yields a point or null.
 */
package com.cytavel.vehiclemap.component.lbs

interface IVehicleLocMgr {
    /**
     * 单次定位一个点,获取成功之后立马停止定位
     */
    suspend fun locateOnce(): VehicleLatLng?
}
