/*
 * Each call returns a new, empty string-keyed map of VehicleLatLng, starting at capacity 4.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import java.util.HashMap

/**
 * 乘客位置集合的懒初始化工厂。
 */
internal object PaxPositionMapFactory : () -> HashMap<String, VehicleLatLng> {
    override fun invoke(): HashMap<String, VehicleLatLng> =
        HashMap<String, VehicleLatLng>(4)
}
