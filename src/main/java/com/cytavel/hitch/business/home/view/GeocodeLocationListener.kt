/*
 * Handles a single location fix for the start point. It writes the coordinates into the caller's
 * shared refs and launches reverse geocoding through the publish view. It then unregisters itself
 * and stops location updates under the "hitch_pax" tag, so later fixes are not processed.
 */
package com.cytavel.hitch.business.home.view

import android.content.Context
import android.location.Location
import com.amap.api.maps.LocationSource
import com.cytavel.mapbundle.LocationManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 *
 * @Description 起点获取逆地理
 */
class GeocodeLocationListener(
    private val lat: Ref.DoubleRef,
    private val lon: Ref.DoubleRef,
    private val publishView: HitchPlatformPaxPublishView,
    private val context: Context
) :
    LocationSource.OnLocationChangedListener {
    override fun onLocationChanged(location: Location?) {
        // A null location stores 0.0 for both values.
        lat.element = location?.latitude ?: 0.0
        lon.element = location?.longitude ?: 0.0
        publishView.coroutine?.launch {
            publishView.regeocodeQuery(context, lat.element, lon.element)
        }
        LocationManager.getInstance().removeLocationChangedListener(this)
        LocationManager.getInstance().stopLocation("hitch_pax")
    }
}
