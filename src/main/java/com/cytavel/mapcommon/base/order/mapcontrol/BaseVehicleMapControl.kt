/*
 * Ties cleanup to a LifecycleOwner: the constructor registers this object as an observer, and
 * ON_DESTROY unregisters it, then calls release().
 */
package com.cytavel.mapcommon.base.order.mapcontrol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.vehiclemap.base.IVehicleMapDelegate

/**
 * 基础类，遵循LifecycleOwner的生命周期，ON_DESTROY时注销监听并执行释放
 */
class BaseVehicleMapControl(lifecycleOwner: LifecycleOwner) : LifecycleEventObserver, IVehicleMapControl {

    /**
     * Registering in init starts observation as soon as the object exists, with no separate start
     * call.
     */
    init {
        //监听onDestroy生命周期，统一做释放
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun release() {
    }

    override fun attachOrder(vehicleMapDelegate: IVehicleMapDelegate, orderEntity: VehiclePaxOrderEntity) {
    }

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                //onDestroy时注销监听并统一做释放
                lifecycleOwner.lifecycle.removeObserver(this)
                // Removal comes first, so no later lifecycle event reaches this object after
                // release() has run.
                release()
            }

            else -> {

            }
        }
    }
}
