/*
 * Answers location questions: whether GPS is on, whether fine or coarse location permission is
 * granted, and, through HLMapLbsManager, the geocode of an address in a city. It keeps no state
 * between calls.
 */
package com.cytavel.poi.util

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Process
import androidx.core.content.PermissionChecker
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult

internal object HLPHPOILocationUtil {

    /**
     * The check uses this process's own pid, uid and package. Any result other than
     * PERMISSION_GRANTED, including a denied app op, gives false.
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        return PermissionChecker.checkPermission(
            context,
            permission,
            Process.myPid(),
            Process.myUid(),
            context.packageName
        ) == PermissionChecker.PERMISSION_GRANTED
    }

    private const val APP_KEY = "YOUR_APP_KEY"
    private const val SECRET_KEY = "YOUR_SECRET_KEY"
    private const val BUSINESS_IDENTIFY = "POISparrowGetGeocodeResult"
    suspend fun geocodeAddress(context: Context, cityCode: String, address: String): HLGeoCodeResult {
        // The query combines the fixed constants with the caller's city code and address, and the
        // manager's result is returned as is.
        return HLMapLbsManager.getGeoAddress(context, HLGeoCodeQuery().apply {
            this.appKey = APP_KEY
            this.secretKey = SECRET_KEY
            this.geoQueryType = "geo_query_type_gd"
            this.city = cityCode
            this.address = address
            this.businessIdentify = BUSINESS_IDENTIFY
        })
    }

    fun isLocationAvailable(context: Context): Boolean {
        // Because && short-circuits, permissions are checked only when GPS is on.
        return isGpsEnabled(context) && hasLocationPermission(context)
    }

    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts, so network-only location reports false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun hasLocationPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
