/*
 * Searches points of interest within a geofence and returns them with an error code. Query
 * parameters are copied into SmartPoiArg0, serialized to JSON and signed together with a
 * timestamp. The request is sent through the repository's geofence search with method "poiSearch".
 * Service POIs are mapped into HLPoiItem objects. Error info is attached whether or not the call
 * succeeded.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiWebResult
import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.map.model.poi.PoiData
import com.cytavel.map.model.poi.SmartPoiArg0

object HLWebGeofenceManager {

    suspend fun getGeofenceSearchResult(poiSearchParams: HLPoiQueryParams): HLPoiWebResult {
        val poSearchResult = HLPoiWebResult()
        val smartArg0 = SmartPoiArg0()
        smartArg0.useType = poiSearchParams.useType
        smartArg0.geofenceId = poiSearchParams.geofenceId
        // The single keyword is wrapped in a one-element list, because arg0 carries keywords as a
        // list.
        smartArg0.keywords = arrayListOf(poiSearchParams.keyWord)
        smartArg0.types = poiSearchParams.types
        smartArg0.page = poiSearchParams.pageNum
        // The page size is sent in the offset field, alongside page for the page number.
        smartArg0.offset = poiSearchParams.pageSize
        smartArg0.extensions = poiSearchParams.extensions
        val arg0 = GsonUtils.toJson(smartArg0)

        val timestamp = System.currentTimeMillis().toString()

        val arg1 = PoiArg1()
        arg1.timestamp = timestamp
        arg1.appKey = poiSearchParams.appKey
        arg1.src = HLWebLbsManager.sdkSource
        // The signature covers the serialized arg0 and this same timestamp. Changing smartArg0
        // after serialization would not be reflected in what is sent or signed.
        arg1.signature = HLWebLbsManager.createSignature(arg0, poiSearchParams.secretKey, timestamp)

        val poiSearchRequest = HLPoiSearchRequest()
        poiSearchRequest.arg0 = arg0
        poiSearchRequest.arg1 = arg1
        poiSearchRequest.method = "poiSearch"

        val response = HLMapLbsRepo.getGeofenceSearchResult(poiSearchRequest)
        if (response.isSuccess) {
            // A null body leaves pois at its default. A body without data or pois sets pois to an
            // empty list.
            response.data?.let { entity ->
                poSearchResult.pois = entity.data?.pois?.map {
                    // A POI that fails conversion becomes an empty HLPoiItem, so the list keeps
                    // one entry per server POI.
                    PoiData.convertServicePoiData(it) ?: HLPoiItem()
                } ?: ArrayList()
            }
        }
        poSearchResult.errorInfo = HLPoiErrorInfo(response.code, response.msg.orEmpty())
        return poSearchResult
    }
}
