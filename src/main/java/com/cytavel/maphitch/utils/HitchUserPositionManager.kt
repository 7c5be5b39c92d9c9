/*
 * Hitch user position manager that passes its lifecycle owner and interval to
 * VehicleUserPositionManager and adds no behavior of its own.
 */
package com.cytavel.maphitch.utils

import androidx.lifecycle.LifecycleOwner
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.mapcommon.util.VehicleUserPositionManager

/**
 * @Description：Hitch用户位置管理器
 */
class HitchUserPositionManager(lifecycleOwner: LifecycleOwner, interval: Long) : VehicleUserPositionManager(lifecycleOwner, interval) {

    override suspend fun getLocation(): VehicleUserPositionRes? {
        return super.getLocation()
    }

}
