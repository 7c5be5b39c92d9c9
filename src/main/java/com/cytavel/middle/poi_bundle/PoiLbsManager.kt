/*
 * Turns coordinates into an address (reverse geocoding) and an address plus city into a location
 * (geocoding) by building a query object and handing it to HLMapLbsManager as a suspending call.
 * Both methods fill in the same key pair from the constants below. Both also make sure the
 * business identifier starts with "POI", so callers may pass either a bare name or one that
 * already has the prefix.
 */
package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.content.Context
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult

object PoiLbsManager {
    /**
     * These two values are copied into both the reverse and forward geocode queries built below.
     */
    const val APP_KEY = "YOUR_APP_KEY"
    const val SECRET_KEY = "YOUR_SECRET_KEY"

    suspend fun reverseGeocode(
            context: Context,
            lat: Double,
            lon: Double,
            radius: Float = 200F,
            businessIdentify: String = "PoiLbsManager"
    ): HLReGeoCodeResult {
        // An Activity is swapped for its Application context, and any other Context is passed
        // through unchanged. A null result from the lookup becomes an empty HLReGeoCodeResult, so
        // this method never returns null.
        return HLMapLbsManager.getReGeoAddress(
                (context as? Activity)?.application ?: context,
                HLReGeoCodeQuery().apply {
                    this.appKey = APP_KEY
                    this.secretKey = SECRET_KEY
                    // The check is case-sensitive: "Home" becomes "POIHome", "POIHome" stays as
                    // is, and the default "PoiLbsManager" becomes "POIPoiLbsManager".
                    this.businessIdentify = if (businessIdentify.startsWith("POI"))
                        businessIdentify else "POI$businessIdentify"
                    this.point = HLLatLonPoint(lat, lon)
                    this.reGeoQueryType = "regeo_query_type_gd"
                    this.layLonType = "autonavi"
                    this.radius = radius
                }
        ) ?: HLReGeoCodeResult()
    }

    suspend fun geocode(
            context: Context,
            address: String,
            city: String,
            businessIdentify: String = ""
    ): HLGeoCodeResult {
        // Unlike reverseGeocode, the context is passed unchanged and there is no empty-result
        // fallback. The empty default identifier ends up as just "POI".
        return HLMapLbsManager.getGeoAddress(
                context,
                HLGeoCodeQuery().also {
                    it.appKey = APP_KEY
                    it.secretKey = SECRET_KEY
                    it.geoQueryType = "geo_query_type_gd"
                    it.city = city
                    it.address = address
                    it.businessIdentify = if (businessIdentify.startsWith("POI"))
                        businessIdentify else "POI$businessIdentify"
                }
        )
    }
}
