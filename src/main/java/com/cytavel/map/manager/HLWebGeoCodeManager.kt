/*
 * Geocodes a free-text address, optionally scoped to a city, and returns the query together with
 * the best matching address and an error code. The address and city are serialized to JSON as arg0
 * and signed with the shared helper and a fresh timestamp. The signed arg1 and arg0 go out through
 * the repository. Only the first geocode in a successful response is converted. The error code
 * comes from the response body when it has one.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.GeoArg0
import com.cytavel.map.model.geo.GeoArg1
import com.cytavel.map.model.geo.HLGeoAddress
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo

object HLWebGeoCodeManager {

    suspend fun getGeoCodeResult(geoQuery: HLGeoCodeQuery): HLGeoCodeResult {
        val geoCodeResult = HLGeoCodeResult()
        geoCodeResult.geoQuery = geoQuery
        val address = geoQuery.address
        val city = geoQuery.city

        val innerArg0 = GeoArg0(
            address = address,
            city = city
        )
        // This string is both signed and sent unchanged, so the two must stay identical.
        val arg0 = GsonUtils.toJson(innerArg0)

        val timestamp = System.currentTimeMillis().toString()

        val appKey = geoQuery.appKey
        val src = HLWebLbsManager.sdkSource
        val secretKey = geoQuery.secretKey
        val signature = HLWebLbsManager.createSignature(arg0, secretKey, timestamp)

        val arg1 = GeoArg1(
            timestamp = timestamp,
            appKey = appKey,
            src = src,
            signature = signature
        )

        val geoCodeRequest = HLGeoCodeRequest()
        geoCodeRequest.arg0 = arg0
        geoCodeRequest.arg1 = arg1

        val response = HLMapLbsRepo.getGeoCodeResult(geoCodeRequest)

        if (response.isSuccess) {
            // Only the first match is used; an empty or missing geocode list leaves geoAddress
            // unset.
            response.data?.data?.geocodes?.firstOrNull()?.let {
                geoCodeResult.geoAddress = HLGeoAddress.convertHLWebReGeoAddress(it)
            }
        }
        // When the body and its infoCode are both present, infoCode converted to Int replaces the
        // transport-level response.code. Otherwise response.code is kept, and msg is used in both
        // branches.
        val errorInfo = if (response.data == null || response.data?.infoCode == null) {
            HLLBSErrorInfo(response.code, response.msg.orEmpty())
        } else {
            HLLBSErrorInfo(response.data?.infoCode!!.toInt(), response.msg.orEmpty())
        }
        geoCodeResult.errorInfo = errorInfo

        return geoCodeResult
    }


}
