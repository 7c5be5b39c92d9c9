/*
 * Each call yields a new, empty map of string keys to vehicle marker lists.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import java.util.ArrayList
import java.util.HashMap

/**
 * 乘客 markers 集合的懒初始化工厂。
 */
internal object PaxMarkersMapFactory : () -> HashMap<String, ArrayList<IVehicleMarker>> {
    /**
     * Capacity 4 only presizes the table, so more keys still fit.
     */
    override fun invoke(): HashMap<String, ArrayList<IVehicleMarker>> =
        HashMap<String, ArrayList<IVehicleMarker>>(4)
}
