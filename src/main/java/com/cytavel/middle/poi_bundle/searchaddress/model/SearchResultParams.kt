/*
 * Carries the outcome of an address search back to a caller and parses it from a map. fromMap
 * starts from a fresh instance and overwrites every field except areaResult, which it sets only
 * when that key holds a map.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import java.io.Serializable

class SearchResultParams : Serializable {
    var action: Int = ActionType.SEARCH_FINISH.type
    var isMapSelect: Int = 0
    var businessType: String = "0"
    var searchResult: SearchResultItem? = null
    var areaResult: AreaInfo? = null//搜索地址的结果

    companion object {
        private const val keyActionType = "action"
        private const val keyIsMapSelect = "isMapSelect"
        private const val keySearchResult = "searchResult"
        private const val keyAreaResult = "areaResult"
        private const val keyBusinessType = "businessType"
        fun fromMap(searchParams: Map<*, *>): SearchResultParams {
            // A missing or non-Int action becomes -1, not the SEARCH_FINISH default that the field
            // starts with.
            val action = searchParams[keyActionType] as? Int ?: -1
            val isMapSelect = searchParams[keyIsMapSelect] as? Int ?: 0
            // An absent search result still yields a SearchResultItem, built from an empty map
            // with every fallback, so searchResult is never null after fromMap.
            val searchResult = searchParams[keySearchResult] as? Map<*, *> ?: emptyMap<Any, Any>()
            val areaResult = searchParams[keyAreaResult] as? Map<*, *>
            val businessType: String = searchParams[keyBusinessType] as? String ?: "0"

            val result = SearchResultParams()
            result.action = action
            result.isMapSelect = isMapSelect
            result.searchResult = SearchResultItem.fromMap(searchResult)
            result.businessType = businessType
            if (areaResult != null) {
                result.areaResult = AreaInfo.fromMap(areaResult)
            }
            return result
        }
    }
}
