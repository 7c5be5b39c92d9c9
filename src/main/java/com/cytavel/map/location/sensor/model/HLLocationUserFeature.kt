package com.cytavel.map.location.sensor.model

import com.cytavel.mapbundle.LocationFeature
import java.io.Serializable

/** The recent fixes and sensor snapshots reported together as the user's location features. */
data class HLLocationUserFeature(
    var locFeature: List<LocationFeature>? = null,
    var deviceSensor: List<HLDeviceSensor>? = null
) : Serializable
