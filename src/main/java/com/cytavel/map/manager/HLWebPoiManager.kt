/*
 * Runs a signed keyword search for points of interest over the web API and turns the server's
 * reply into an HLPoiWebResult. Both functions build the same query JSON from HLPoiQueryParams,
 * sign it with the app key, secret key and a millisecond timestamp, and send it through
 * HLMapLbsRepo. They differ only in the request class, the method name and the repository call.
 * The object holds no state between calls.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiWebResult
import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.map.model.poi.PoiData
import com.cytavel.map.model.poi.SmartPoiArg0
import com.cytavel.map.utils.HLMapUtils

/**
 * 基于 WebAPI,POI 获取管理器.
 */
internal object HLWebPoiManager {

    /**
     * Smart search: fields are copied one by one from the query params, the keyword is wrapped in
     * a one-element list, and the reply is mapped the same way as in getPoiSearchResult.
     */
    suspend fun getSmartPoiSearchResult(poiQueryParams: HLPoiQueryParams): HLPoiWebResult {
        val hlPoiWebResult = HLPoiWebResult()
        val stringPoiArg0 = SmartPoiArg0()
        stringPoiArg0.city = poiQueryParams.cityCode
        stringPoiArg0.locationCity = poiQueryParams.locationCity
        stringPoiArg0.keywords = arrayListOf(poiQueryParams.keyWord)
        // Location is attached only when both coordinates are strictly positive, so a latitude of
        // -33.9 or a longitude of 0.0 sends the query without any location.
        if (poiQueryParams.latitude > 0 && poiQueryParams.longitude > 0) {
            stringPoiArg0.location = HLLatLonPoint(poiQueryParams.latitude, poiQueryParams.longitude)
        }
        // The boolean requireSubPoi is sent as 1 or 0.
        stringPoiArg0.children = if (poiQueryParams.requireSubPoi) 1 else 0
        stringPoiArg0.abType = poiQueryParams.apiABType
        stringPoiArg0.offset = poiQueryParams.pageSize
        // This exact JSON text is both the input to createSignature and the arg0 payload, so the
        // two always come from the same serialization.
        val gson = HLMapUtils.toJson(stringPoiArg0)

        // One timestamp string is used for both the timestamp field and the signature.
        val timeStamp = System.currentTimeMillis()
        val timeStampStr = timeStamp.toString()
        val hlPoiArg1 = PoiArg1()
        hlPoiArg1.timestamp = timeStampStr
        hlPoiArg1.appKey = poiQueryParams.appKey
        hlPoiArg1.src = "ANDROID_SDK"
        hlPoiArg1.signature = HLWebLbsManager.createSignature(gson, poiQueryParams.secretKey, timeStampStr)

        val request = HLPoiSmartSearchRequest()
        request.arg0 = gson
        request.arg1 = hlPoiArg1
        request.method = "smartPoiSearch"
        val hlPoiResultEntityDataResponse = HLMapLbsRepo.getSmartPoiSearchResult(request)
        val queryErrorResultCode = hlPoiResultEntityDataResponse.code
        // errorInfo is set before the success check, so failed replies still carry the code, and a
        // null msg becomes an empty string.
        hlPoiWebResult.errorInfo = HLPoiErrorInfo(queryErrorResultCode, hlPoiResultEntityDataResponse.msg ?: "")
        // 网络请求是否成功
        if (hlPoiResultEntityDataResponse.isSuccess) {
            // If a successful reply has no data, pois keeps the default of HLPoiWebResult; if only
            // the inner list is missing, pois becomes an empty ArrayList.
            hlPoiResultEntityDataResponse.data?.let { entity ->
                hlPoiWebResult.pois = entity.data?.pois?.map {
                    // Items that fail to convert become a blank HLPoiItem, so the size matches the
                    // server list: 10 raw pois with one unconvertible give 10 items, one of them
                    // blank.
                    PoiData.convertServicePoiData(it) ?: HLPoiItem()
                } ?: ArrayList()
            }
        }
        return hlPoiWebResult
    }

    /**
     * Builds, signs and maps exactly like getSmartPoiSearchResult, but uses HLPoiSearchRequest,
     * method "poiSearch" and the repository's getPoiSearchResult.
     */
    suspend fun getPoiSearchResult(poiQueryParams: HLPoiQueryParams): HLPoiWebResult {
        val hlPoiWebResult = HLPoiWebResult()
        val stringPoiArg0 = SmartPoiArg0()
        stringPoiArg0.city = poiQueryParams.cityCode
        stringPoiArg0.locationCity = poiQueryParams.locationCity
        stringPoiArg0.keywords = arrayListOf(poiQueryParams.keyWord)
        if (poiQueryParams.latitude > 0 && poiQueryParams.longitude > 0) {
            stringPoiArg0.location = HLLatLonPoint(poiQueryParams.latitude, poiQueryParams.longitude)
        }
        stringPoiArg0.children = if (poiQueryParams.requireSubPoi) 1 else 0
        stringPoiArg0.abType = poiQueryParams.apiABType
        stringPoiArg0.offset = poiQueryParams.pageSize
        val gson = HLMapUtils.toJson(stringPoiArg0)

        val timeStamp = System.currentTimeMillis()
        val timeStampStr = timeStamp.toString()
        val hlPoiArg1 = PoiArg1()
        hlPoiArg1.timestamp = timeStampStr
        hlPoiArg1.appKey = poiQueryParams.appKey
        hlPoiArg1.src = "ANDROID_SDK"
        hlPoiArg1.signature = HLWebLbsManager.createSignature(gson, poiQueryParams.secretKey, timeStampStr)

        val request = HLPoiSearchRequest()
        request.arg0 = gson
        request.arg1 = hlPoiArg1
        request.method = "poiSearch"
        val hlPoiResultEntityDataResponse = HLMapLbsRepo.getPoiSearchResult(request)
        val queryErrorResultCode = hlPoiResultEntityDataResponse.code
        hlPoiWebResult.errorInfo = HLPoiErrorInfo(queryErrorResultCode, hlPoiResultEntityDataResponse.msg ?: "")
        // 网络请求是否成功
        if (hlPoiResultEntityDataResponse.isSuccess) {
            hlPoiResultEntityDataResponse.data?.let { entity ->
                hlPoiWebResult.pois = entity.data?.pois?.map {
                    PoiData.convertServicePoiData(it) ?: HLPoiItem()
                } ?: ArrayList()
            }
        }
        return hlPoiWebResult
    }
}
