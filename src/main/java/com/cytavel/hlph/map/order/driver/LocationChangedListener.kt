/*
 * Handles a successful location update. It wakes every coroutine that is waiting in the fragment's
 * continuationSet, then unregisters this listener and the failure listener and stops locating.
 */
package com.cytavel.hlph.map.order.driver

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

class LocationChangedListener(private val this_: HitchDriverOrderDetailMapFragment) :
    LocationSource.OnLocationChangedListener {

    override fun onLocationChanged(location: Location?) {
        this_.continuationSet.forEach {
            // A location that is not an AMapLocation resumes the coroutine with null.
            it?.resume(location as? AMapLocation)
        }
        // The set is cleared after resuming, so that no continuation is resumed twice, which would
        // throw IllegalStateException.
        this_.continuationSet.clear()
        LocationManager.getInstance()
            .removeLocationChangedListener(this)
        LocationManager.getInstance()
            .removeOnLocationFailListener(this_.locationFailListener)
        LocationManager.getInstance()
            .stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }
}
