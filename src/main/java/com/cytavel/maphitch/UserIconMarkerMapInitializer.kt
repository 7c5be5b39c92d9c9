/*
 * Supplies a new, empty map from string keys to vehicle markers, with an initial capacity of 5.
 */
package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.marker.IVehicleMarker

internal object UserIconMarkerMapInitializer : () -> HashMap<String, IVehicleMarker> {
    override fun invoke(): HashMap<String, IVehicleMarker> {
        return HashMap(5)
    }
}
