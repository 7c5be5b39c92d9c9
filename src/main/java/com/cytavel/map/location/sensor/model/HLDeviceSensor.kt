package com.cytavel.map.location.sensor.model

import com.cytavel.mapbundle.DeviceSensorHeightModel
import com.cytavel.mapbundle.DeviceSensorModel
import java.io.Serializable

/** One snapshot of the device sensors, stamped with the fix it goes with. */
class HLDeviceSensor(
    var rotation: DeviceSensorModel? = null,
    var acceleration: DeviceSensorModel? = null,
    var gravity: DeviceSensorModel? = null,
    var magentic: DeviceSensorModel? = null,
    var rAltitude: DeviceSensorHeightModel? = null
) : Serializable
