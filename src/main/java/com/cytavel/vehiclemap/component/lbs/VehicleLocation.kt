/*
 * Android Location subtype built by copying an AMap fix or from a provider name.
 */
package com.cytavel.vehiclemap.component.lbs

import android.location.Location
import com.amap.api.location.AMapLocation

class VehicleLocation : Location {
    companion object {
        fun fromAMapLocation(loc: AMapLocation): VehicleLocation {
            // The cast compiles because AMapLocation extends Location.
            return VehicleLocation(loc as Location)
        }
    }

    constructor(l: Location) : super(l)
    constructor(provider: String) : super(provider)
}
