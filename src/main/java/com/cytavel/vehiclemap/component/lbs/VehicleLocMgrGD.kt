package com.cytavel.vehiclemap.component.lbs

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytavel.vehiclemap.util.getApp
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class VehicleLocMgrGD : IVehicleLocMgr {
    private var client: AMapLocationClient? = null
    /**
     * Single-shot, battery-saving mode, so each startLocation call asks for one fix.
     */
    private val clientOption: AMapLocationClientOption = AMapLocationClientOption().apply {
        locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        isOnceLocation = true
        isOnceLocationLatest = true
    }

    override suspend fun locateOnce(): VehicleLatLng? {
        return suspendCancellableCoroutine<VehicleLatLng?> {
            // The client is built on first use and then reused. Each call replaces the listener,
            // so only the latest caller's continuation is resumed.
            if (client == null)
                client = AMapLocationClient(getApp())
            client?.setLocationOption(clientOption)
            client?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation) {
                    // Skips the resume once the coroutine is cancelled or already resumed, because
                    // resuming twice throws.
                    if (it.isActive)
                        it.resume(VehicleLatLng(location.latitude, location.longitude))
                }
            })
            client?.startLocation()
        }
    }
}
