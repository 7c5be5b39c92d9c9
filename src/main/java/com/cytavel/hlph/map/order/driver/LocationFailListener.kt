/*
 * Handles a failed location request the same way as a success, but resumes every waiting coroutine
 * with null, then unregisters both listeners and stops locating.
 */
package com.cytavel.hlph.map.order.driver

import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

class LocationFailListener(private val this_: HitchDriverOrderDetailMapFragment) :
    LocationManager.OnLocationFailListener {
    override fun onLocationFail(code: Int, message: String) {
        this_.continuationSet.forEach {
            // 定位失败时回调 null
            it?.resume(null)
        }
        // Clearing the set prevents a second resume of the same continuations.
        this_.continuationSet.clear()
        LocationManager.getInstance().removeOnLocationFailListener(this)
        LocationManager.getInstance()
            .removeLocationChangedListener(this_.locationChangedListener)

        LocationManager.getInstance()
            .stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }
}
