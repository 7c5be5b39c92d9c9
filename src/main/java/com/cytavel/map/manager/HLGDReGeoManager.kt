/*
 * Reverse-geocodes a point with the AMap geocoder on the IO dispatcher, asking for the "all"
 * extensions and copying the converted address and AOI list into an HLReGeoCodeResult. Failures
 * become an error code and message instead of propagating, and errorInfo is always set from them
 * before the branch. When HLWebLbsManager.isErrorCode rejects the code, a status string is written
 * onto the caller's query. When it accepts the code, the query is tagged and the fallback result
 * from HLWebReGeoCodeManager replaces the AMap one.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德逆地理编码
 */
object HLGDReGeoManager {
    suspend fun getReGeoAddress(context: Context, query: HLReGeoCodeQuery): HLReGeoCodeResult =
        withContext(Dispatchers.IO) {
            var result = HLReGeoCodeResult()
            result.reGeoQuery = query
            // A null query.point gives a null point to RegeocodeQuery.
            val amapGeoCodeQuery =
                RegeocodeQuery(query.point?.toGDLatLngPoint(), query.radius, query.layLonType)
            amapGeoCodeQuery.extensions = "all"
            val amapGeoCodeSearch = GeocodeSearch(context)
            var regeocodeAddress: RegeocodeAddress? = null
            var errorCode = 0
            var errorMessage = ""
            try {
                regeocodeAddress = amapGeoCodeSearch.getFromLocation(amapGeoCodeQuery)
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMessage = e.message ?: ""
            } catch (ex: Exception) {
                // Non-AMap exceptions get -1000 and leave errorMessage empty.
                errorCode = -1000
            }
            regeocodeAddress?.let {
                result.reGeoAddress = HLReGeoAddress.convertAMapReGeoAddress(it)
                result.aoiItems = it.aois
            }
            result.errorInfo = HLLBSErrorInfo(errorCode, errorMessage)
            if (HLWebLbsManager.isErrorCode(errorCode) == false) {
                result.errorInfo?.let {
                    // Only code 0 gives status "1". Any other code that is not sent to the
                    // fallback gives "3".
                    query.status = if (it.errorCode == 0 && it.errorCode != 11) "1" else "3"
                }
            } else { //错误码命中时改用HL接口
                query.reGeoQueryType = "regeo_query_type_hello"
                result = HLWebReGeoCodeManager.getReGeoCodeResultWithFallback(context, query)
            }
            return@withContext result
        }
}
