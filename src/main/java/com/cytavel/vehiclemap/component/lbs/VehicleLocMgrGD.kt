/*
 * Adapts the AMap location client's callback into a suspend call that yields one fix. Callers'
 * continuations queue in a lock-guarded list, and one callback answers all of them with the same
 * result, so overlapping calls share a fix. A cancelled caller drops out of the list before any
 * result arrives.
 */
package com.cytavel.vehiclemap.component.lbs

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytavel.vehiclemap.util.getApp
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class VehicleLocMgrGD : IVehicleLocMgr {
    private var client: AMapLocationClient? = null
    private val waiters = mutableListOf<CancellableContinuation<VehicleLatLng?>>()
    /**
     * Applied to the client on each call: battery-saving mode and a single fix per start.
     */
    private val clientOption: AMapLocationClientOption = AMapLocationClientOption().apply {
        locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        isOnceLocation = true
        isOnceLocationLatest = true
    }

    override suspend fun locateOnce(): VehicleLatLng? {
        return suspendCancellableCoroutine<VehicleLatLng?> {
            // The client is built on first use and then reused. Each call replaces the listener,
            // which resumes every waiting caller's continuation.
            synchronized(waiters) { waiters.add(it) }
            it.invokeOnCancellation { _ -> synchronized(waiters) { waiters.remove(it) } }
            if (client == null)
                client = AMapLocationClient(getApp())
            client?.setLocationOption(clientOption)
            client?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation) {
                    // Error code 0 means success; any other code gives every waiter null.
                    val result = if (location.errorCode == 0)
                        VehicleLatLng(location.latitude, location.longitude) else null
                    // Snapshot and clear under the lock, then resume outside it.
                    val ready = synchronized(waiters) { waiters.toList().also { waiters.clear() } }
                    for (waiter in ready)
                        if (waiter.isActive)
                            waiter.resume(result)
                }
            })
            client?.startLocation()
        }
    }
}
