/*
 * Handles an AMap POI search result for one keyword query and reports it through the gateway
 * callback. On success, the POIs are converted to Flutter items and sent as a JSON string under
 * "pois". On failure, the query parameters are logged. Then either a retry is launched for error
 * codes the map manager recognizes, or an empty map is returned. The constructor arguments
 * describe the query for logging and retry.
 */
package com.cytavel.hitch.flutter

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.map.HitchMapManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import kotlinx.coroutines.launch

class PoiSearchListener(
    private val entity: ServiceEntity,
    private val keyword: String,
    private val searchCityCode: String,
    private val cityLimit: Boolean,
    private val pageSize: Int,
    private val pageNum: Int,
    private val isDistanceSort: Int
): PoiSearch.OnPoiSearchListener {
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == 1000) {
            // Items that toFlutterPoiItem maps to null are dropped, and a null result gives an
            // empty list, so this reply always carries a "pois" key.
            entity.callback.onCallback(mapOf(Pair("pois", JsonUtils.toJson(result?.pois?.map { SearchAddressManager.toFlutterPoiItem(it) }?.filterNotNull().orEmpty())))) //这里直接使用map传递给flutter
        } else {
            HitchUbt.trackClick(
                HitchDevExposeUbtLogValues.CLICK_AMAP_POI_ERROR,
                "errorCode" to rCode.toString(),
                "content" to keyword,
                "searchCityCode" to searchCityCode,
                "cityLimit" to if (cityLimit) "1" else "0",
                "pageSize" to pageSize.toString(),
                "pageNum" to pageNum.toString(),
                "isDistanceSort" to isDistanceSort.toString(),
                "searchType" to "flutter"
            )
            // Only listed error codes get a retry, and the retry reuses the keyword and city code
            // but not the paging or sort settings.
            if (HitchMapManager.instance.containsErrorCode(rCode)) {
                CoroutineSupport().launch {
                    retryPoiSearch(keyword, searchCityCode, entity)
                }
            } else {
                // Other failures reply with an empty map that lacks the "pois" key, unlike a
                // successful search with no hits.
                entity.callback.onCallback(emptyMap<String, Any>())
            }
        }
    }
}
