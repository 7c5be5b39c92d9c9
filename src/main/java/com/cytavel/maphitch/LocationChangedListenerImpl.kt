/*
 * Resumes every coroutine waiting for a location with the new fix, or with null if the fix is not
 * an AMapLocation. It then empties the waiters, detaches both listeners and stops locating, so
 * each request answers only once.
 */
package com.cytavel.maphitch

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

internal class LocationChangedListenerImpl(private val fragment: HitchDriverOrderDetailMapFragment) :
    LocationSource.OnLocationChangedListener {
    override fun onLocationChanged(location: Location?) {
        fragment.mContinuationList.forEach {
            it?.resume(location as? AMapLocation)
        }
        // Clearing the set keeps a later callback from resuming the same continuation twice, which
        // would throw.
        fragment.mContinuationList.clear()
        LocationManager.getInstance().removeLocationChangedListener(this)
        LocationManager.getInstance().removeOnLocationFailListener(fragment.mOnLocationFailListener)
        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }
}
