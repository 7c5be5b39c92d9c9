/*
 * Turns a latitude/longitude pair into a structured address. It sends a reverse-geocode query
 * through HLMapLbsManager and flattens the reply into an HLMapLocationReGeo.
 */
package com.cytavel.map.location.tencent.utils

import android.content.Context

import com.cytavel.map.location.tencent.model.HLMapLocationReGeo
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult

object HLTencentLocationGetReGeo {

    /**
     * 逆地址编码
     */
    suspend fun getReGeo(context: Context, lat: Double, lng: Double, business: String): HLMapLocationReGeo {
        // Suspends until the lookup finishes. A null reply is swapped for a default
        // HLReGeoCodeResult so the mapping below always runs, and every field is read through safe
        // calls, so a missing address yields nulls instead of an exception.
        val reGeo = HLMapLbsManager.getReGeoAddress(context,
            HLReGeoCodeQuery().also {
                it.appKey = "YOUR_APP_KEY"
                it.secretKey = "YOUR_SECRET_KEY"
                it.reGeoQueryType = "regeo_query_type_gd"
                it.point = HLLatLonPoint(lat, lng)
                it.businessIdentify = business
            }) ?: HLReGeoCodeResult()
        return HLMapLocationReGeo(
            reGeo.reGeoAddress?.formatAddress,
            reGeo.reGeoAddress?.cityName,
            reGeo.reGeoAddress?.cityCode,
            reGeo.reGeoAddress?.adCode,
            reGeo.reGeoAddress?.district,
            reGeo.reGeoAddress?.provice,
            reGeo.reGeoAddress?.country,
            reGeo.reGeoAddress?.reGeoStreetNumber?.street,
            reGeo.reGeoAddress?.streetNumber
        )
    }
}
