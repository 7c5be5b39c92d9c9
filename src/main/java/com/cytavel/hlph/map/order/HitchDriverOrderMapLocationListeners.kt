package com.cytavel.hlph.map.order

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

// One location request of the driver's order map: the first fix, or the failure, resumes every
// waiter once, then both listeners go and updates stop.

internal fun newOnLocationChangedListener(fragment: HitchDriverOrderMapFragment): LocationSource.OnLocationChangedListener =
    object : LocationSource.OnLocationChangedListener {
        override fun onLocationChanged(location: Location?) {
            fragment.continuationList.forEach { it.resume(location as? AMapLocation) }
            fragment.continuationList.clear()
            LocationManager.getInstance().removeLocationChangedListener(this)
            LocationManager.getInstance().removeOnLocationFailListener(fragment.onLocationFailListener)
            LocationManager.getInstance().stopLocation(HitchDriverOrderMapFragment::class.java.simpleName)
        }
    }

internal fun newOnLocationFailListener(fragment: HitchDriverOrderMapFragment): LocationManager.OnLocationFailListener =
    object : LocationManager.OnLocationFailListener {
        override fun onLocationFail(errorCode: Int, errorMsg: String?) {
            fragment.continuationList.forEach { it.resume(null) }
            fragment.continuationList.clear()
            LocationManager.getInstance().removeOnLocationFailListener(this)
            LocationManager.getInstance().removeLocationChangedListener(fragment.onLocationChangedListener)
            LocationManager.getInstance().stopLocation(HitchDriverOrderMapFragment::class.java.simpleName)
        }
    }
