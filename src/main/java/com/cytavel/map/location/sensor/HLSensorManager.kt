/*
 * Declares the contract for a device-sensor collector that pairs sensor readings with location
 * fixes and returns them as JSON, and hands out one shared HLDeviceSensorManagerImpl through a
 * lazily created holder object.
 */
package com.cytavel.map.location.sensor

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.sensor.impl.HLDeviceSensorManagerImpl

abstract class HLSensorManager {

    @Synchronized
    open fun getInstance(): HLSensorManager {
        return SingletonHolder.INSTANCE
    }

    object SingletonHolder {
        val INSTANCE = HLDeviceSensorManagerImpl()
    }

    abstract fun initialize()

    abstract fun updateLocationUserFeatures(aMapLocation: AMapLocation)

    abstract fun stop()
    abstract fun getSemanticsInfo(): String?
    abstract fun getSemanticsInfoList(): String?
}
