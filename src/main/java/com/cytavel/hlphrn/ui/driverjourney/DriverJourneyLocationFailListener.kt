/*
 * Handles the failure path. Every waiting continuation resumes successfully with null rather than
 * with an exception, so callers see a missing location. The set is then cleared, both listeners
 * are removed and locating stops.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.mapbundle.LocationManager
import kotlin.Result

internal class DriverJourneyLocationFailListener(private val view: DriverJourneyMapView) : LocationManager.OnLocationFailListener {
    override fun onLocationFail(code: Int, message: String) {
        view.mContinuationList.forEach { continuation ->
            continuation?.resumeWith(Result.success(null))
        }
        view.mContinuationList.clear()
        // 移除监听并停止定位
        LocationManager.getInstance().removeOnLocationFailListener(this)
        LocationManager.getInstance().removeLocationChangedListener(view.mOnLocationChangedListener)
        LocationManager.getInstance().stopLocation("DriverJourneyMapView")
    }
}
