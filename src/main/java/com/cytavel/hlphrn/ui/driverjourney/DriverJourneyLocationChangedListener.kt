/*
 * Turns one location callback into results for every coroutine in the view's continuation set.
 * Each waiter resumes with the location, or with null when it is not an AMapLocation. Locating
 * then stops and both listeners are removed.
 */
package com.cytavel.hlphrn.ui.driverjourney

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.mapbundle.LocationManager
import kotlin.Result

internal class DriverJourneyLocationChangedListener(private val view: DriverJourneyMapView) : LocationSource.OnLocationChangedListener {
    override fun onLocationChanged(location: Location?) {
        view.mContinuationList.forEach { continuation ->
            continuation?.resumeWith(Result.success(location as? AMapLocation))
        }
        // Clearing after resuming stops a later callback from resuming the same continuations
        // again, which would throw.
        view.mContinuationList.clear()
        // 移除监听并停止定位
        LocationManager.getInstance().removeLocationChangedListener(this)
        LocationManager.getInstance().removeOnLocationFailListener(view.mOnLocationFailListener)
        LocationManager.getInstance().stopLocation("DriverJourneyMapView")
    }
}
