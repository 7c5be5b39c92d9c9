/*
 * Looks up coordinates for an address and city with the AMap geocoder on the IO dispatcher, and
 * wraps the query, the converted address and an error code and message in an HLGeoCodeResult.
 * Exceptions become codes instead of being rethrown. The final code goes to
 * HLWebLbsManager.isErrorCode, and when that returns true the query is tagged and passed to
 * HLWebGeoCodeManager, whose result replaces the AMap one.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoAddress
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德地理编码
 */
object HLGDGeoManager {

    /**
     * 获取高德地理编码信息
     * @param query 编码query请求
     * @return 编码结果
     */
    suspend fun getGeoAddress(context: Context, query: HLGeoCodeQuery): HLGeoCodeResult =
        withContext(Dispatchers.IO) {
            var result = HLGeoCodeResult()
            result.geoQuery = query
            val amapQuery = GeocodeQuery(query.address, query.city)
            var errorCode = 0
            var errorMessage = ""
            try {
                // A null search response leaves errorCode at 0 and errorInfo unset, so the result
                // holds only the query.
                GeocodeSearch(context).getFromLocationName(amapQuery)?.let {
                    result.geoAddress = HLGeoAddress.convertAMapGeoAddress(it)
                    errorCode = 10000
                    errorMessage = "OK"
                    result.errorInfo =
                        HLLBSErrorInfo(errorCode, errorMessage)
                }
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMessage = e.message ?: ""
                result.errorInfo =
                    HLLBSErrorInfo(errorCode, errorMessage)
            } catch (e: Exception) {
                // Any other exception is recorded under the fixed code 10014, with its message or
                // an empty string.
                errorCode = 10014
                errorMessage = e.message ?: ""
                result.errorInfo =
                    HLLBSErrorInfo(errorCode, errorMessage)
            }
            //错误码命中时改用HL接口
            if (HLWebLbsManager.isErrorCode(errorCode)) {
                // This changes the caller's own query object, so the caller sees the new type
                // after the call returns.
                query.geoQueryType = "geo_query_type_hello"
                result = HLWebGeoCodeManager.getGeoCodeResult(query)
            }
            return@withContext result
        }
}
