/*
 * Runs AMap SDK POI searches by keyword, by POI id and by input tips on the IO dispatcher, and
 * converts the SDK results into HLPoiResult and HLPoiItem. The keyword and tips searches copy
 * HLPoiQueryParams into an SDK query, run the blocking call in a child async block that records
 * any error code and message, then map the returned items. When HLWebLbsManager.isErrorCode
 * matches, the two keyword searches set apiABType to "V4" and replace the items and error info
 * with a web search result. The object keeps no state between calls.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * @desc 兼容高德SDK
 */
object HLGDPoiManager {

    /**
     * 高德SDK搜索 (将amapPoiItem转为HLPoiItem)
     * 根据关键字查询，出错时降级到Web智能POI查询
     */
    suspend fun getAMapPoiKeyWordsSearchResultSmartPoi(context: Context, poiQueryParams: HLPoiQueryParams) = withContext(Dispatchers.IO) {
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = poiQueryParams

        val poiSearchQuery = PoiSearch.Query(poiQueryParams.keyWord, poiQueryParams.ctgr, poiQueryParams.cityCode).apply {
            pageSize = poiQueryParams.pageSize
            pageNum = poiQueryParams.pageNum
            requireSubPois(poiQueryParams.requireSubPoi)
            cityLimit = poiQueryParams.cityLimit
            isDistanceSort = poiQueryParams.isDistanceSort
            setExtensions(poiQueryParams.extensions)
            // Location is set only when both coordinates are positive. A latitude or longitude of
            // 0 or below leaves it null, and a null location also stops the radius bound from
            // being applied.
            if (poiQueryParams.latitude > 0 && poiQueryParams.longitude > 0) {
                location = LatLonPoint(poiQueryParams.latitude, poiQueryParams.longitude)
            }
        }

        // The async block writes these locals and they are read only after await returns. 0 with
        // an empty message is what a successful search reports.
        var errorCode = 0
        var errorMsg = ""
        // The block is awaited straight away, so the search runs as a child coroutine while this
        // function waits for it, which makes it behave like a sequential call.
        val resultDeferred: Deferred<PoiResult?> = async {
            var resultTmp: PoiResult? = null
            try {
                val poiSearch = PoiSearch(context, poiSearchQuery)

                // A distance of -1 means no radius. Otherwise, for example, distance 3000 with a
                // location restricts results to 3000 around that point.
                if (poiQueryParams.distance != -1 && poiSearchQuery.location != null) {
                    poiSearch.bound = PoiSearch.SearchBound(poiSearchQuery.location, poiQueryParams.distance)
                }

                resultTmp = poiSearch.searchPOI()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMsg = e.errorMessage
            } catch (e: Exception) {
                // -1000 marks a failure that did not come from AMapException, so it can be told
                // apart from SDK error codes.
                errorCode = -1000
                errorMsg = e.message ?: ""
            }
            return@async resultTmp
        }

        val aMapPoiResult: PoiResult? = resultDeferred.await()

        // If the result or its pois is null, poiItems keeps its HLPoiResult default. A POI that
        // fails conversion becomes an empty HLPoiItem, so the list has one entry per SDK POI.
        aMapPoiResult?.pois?.let { pois ->
            poiResult.poiItems = pois.map { aMapPoi ->
                HLPoiItem.convertAMapKeyWordsData(aMapPoi) ?: HLPoiItem()
            }
        }

        // Error info is set even on success, as code 0 with an empty message.
        poiResult.errorInfo = HLPoiErrorInfo(errorCode, errorMsg)

        // 错误码命中时改用Web接口查询
        if (HLWebLbsManager.isErrorCode(errorCode)) {
            // This changes the caller's params object, which poiResult.poiQueryParams also refers
            // to, so "V4" remains visible after the call.
            poiQueryParams.apiABType = "V4"
            val webPoiResult = HLWebPoiManager.getSmartPoiSearchResult(poiQueryParams)
            // The web result fully replaces any items mapped from the SDK.
            poiResult.poiItems = webPoiResult.pois
            poiResult.errorInfo = webPoiResult.errorInfo
        }
        poiResult
    }

    /**
     * 根据poiId查询
     */
    suspend fun getAMapPoiIDSearchResult(context: Context, poiId: String) = withContext(Dispatchers.IO) {
        // The query is null because the id search needs only the poiId.
        val poiSearch = PoiSearch(context, null)
        val resultDeferred: Deferred<PoiItem?> = async {
            var resultTmp: PoiItem? = null
            try {
                resultTmp = poiSearch.searchPOIId(poiId)
            } catch (e: Exception) {
            }
            return@async resultTmp
        }
        val aMapPoiItem: PoiItem? = resultDeferred.await()
        HLPoiItem.convertAMapKeyWordsData(aMapPoiItem)
    }

    /**
     * 高德SDK搜索 (将amapPoiItem转为HLPoiItem)
     * 根据关键字查询，出错时降级到Web POI查询
     */
    suspend fun getAMapPoiKeyWordsSearchResult(context: Context, poiQueryParams: HLPoiQueryParams) = withContext(Dispatchers.IO) {
        // Follows the same flow as the smart variant. The only difference is that the fallback
        // calls HLWebPoiManager.getPoiSearchResult.
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = poiQueryParams

        val poiSearchQuery = PoiSearch.Query(poiQueryParams.keyWord, poiQueryParams.ctgr, poiQueryParams.cityCode).apply {
            pageSize = poiQueryParams.pageSize
            pageNum = poiQueryParams.pageNum
            requireSubPois(poiQueryParams.requireSubPoi)
            cityLimit = poiQueryParams.cityLimit
            isDistanceSort = poiQueryParams.isDistanceSort
            setExtensions(poiQueryParams.extensions)
            if (poiQueryParams.latitude > 0 && poiQueryParams.longitude > 0) {
                location = LatLonPoint(poiQueryParams.latitude, poiQueryParams.longitude)
            }
        }

        var errorCode = 0
        var errorMsg = ""
        val resultDeferred: Deferred<PoiResult?> = async {
            var resultTmp: PoiResult? = null
            try {
                val poiSearch = PoiSearch(context, poiSearchQuery)

                if (poiQueryParams.distance != -1 && poiSearchQuery.location != null) {
                    poiSearch.bound = PoiSearch.SearchBound(poiSearchQuery.location, poiQueryParams.distance)
                }

                resultTmp = poiSearch.searchPOI()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMsg = e.errorMessage
            } catch (e: Exception) {
                errorCode = -1000
                errorMsg = e.message ?: ""
            }
            return@async resultTmp
        }

        val aMapPoiResult: PoiResult? = resultDeferred.await()

        aMapPoiResult?.pois?.let { pois ->
            poiResult.poiItems = pois.map { aMapPoi ->
                HLPoiItem.convertAMapKeyWordsData(aMapPoi) ?: HLPoiItem()
            }
        }

        poiResult.errorInfo = HLPoiErrorInfo(errorCode, errorMsg)

        // 错误码命中时改用Web接口查询
        if (HLWebLbsManager.isErrorCode(errorCode)) {
            poiQueryParams.apiABType = "V4"
            // This is the plain web POI search, not the smart POI search used by the other keyword
            // method.
            val webPoiResult = HLWebPoiManager.getPoiSearchResult(poiQueryParams)
            poiResult.poiItems = webPoiResult.pois
            poiResult.errorInfo = webPoiResult.errorInfo
        }
        poiResult
    }

    /**
     * 高德SDK输入提示搜索 (将amapTip转为HLPoiItem)
     * 根据关键字查询
     */
    suspend fun getAMapInputTipsSearchResult(context: Context, poiQueryParams: HLPoiQueryParams) = withContext(Dispatchers.IO) {
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = poiQueryParams
        // Only keyword, city code, cityLimit and location reach the tips query. Paging, category,
        // distance and sorting in the params are not used here.
        val inputTipsQuery = InputtipsQuery(poiQueryParams.keyWord, poiQueryParams.cityCode).apply {
            cityLimit = poiQueryParams.cityLimit
            if (poiQueryParams.latitude > 0 && poiQueryParams.longitude > 0) {
                location = LatLonPoint(poiQueryParams.latitude, poiQueryParams.longitude)
            }
        }

        var errorCode = 0
        var errorMsg = ""
        val resultDeferred: Deferred<MutableList<Tip>?> = async {
            var resultTmp: MutableList<Tip>? = null
            try {
                resultTmp = Inputtips(context, inputTipsQuery).requestInputtips()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMsg = e.errorMessage
            } catch (e: Exception) {
                errorCode = -1000
                errorMsg = e.message ?: ""
            }
            return@async resultTmp
        }

        val aMapTips: MutableList<Tip>? = resultDeferred.await()

        // A null tips list leaves poiItems at its default. Each tip that fails conversion becomes
        // an empty HLPoiItem.
        aMapTips?.let { tips ->
            poiResult.poiItems = tips.map { aMapTip ->
                HLPoiItem.convertAMapInputTipsData(aMapTip) ?: HLPoiItem()
            }
        }
        poiResult.errorInfo = HLPoiErrorInfo(errorCode, errorMsg)
        // Tips searches run no web fallback.
        poiResult
    }
}
