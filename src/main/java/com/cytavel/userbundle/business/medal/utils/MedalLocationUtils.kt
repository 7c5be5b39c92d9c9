package com.cytavel.userbundle.business.medal.utils

import android.content.Context
import android.location.LocationManager

/**
 * The medal ranking is per city, so it needs the device's location service.
 */
object MedalLocationUtils {

    /** Whether GPS or network location is switched on. */
    fun hasLocationProvider(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
