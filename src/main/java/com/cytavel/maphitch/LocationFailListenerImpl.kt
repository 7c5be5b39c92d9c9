/*
 * Handles a failed location request by resuming every waiting coroutine with null and emptying the
 * waiters. It also removes itself and the success listener, just as the success path does.
 */
package com.cytavel.maphitch

import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

internal class LocationFailListenerImpl(private val fragment: HitchDriverOrderDetailMapFragment) :
    LocationManager.OnLocationFailListener {
    override fun onLocationFail(code: Int, message: String) {
        fragment.mContinuationList.forEach {
            it?.resume(null)
        }
        fragment.mContinuationList.clear()
        LocationManager.getInstance().removeOnLocationFailListener(this)
        LocationManager.getInstance().removeLocationChangedListener(fragment.mOnLocationChangedListener)
        // The tag matches the one the success listener uses, so either path stops the same
        // request.
        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }
}
