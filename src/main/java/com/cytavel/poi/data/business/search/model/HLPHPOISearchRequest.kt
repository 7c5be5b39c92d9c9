/*
 * Request body for POI listing, whose backend action is picked from the keyword.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.data.business.HLPHPOIApiModel

data class HLPHPOISearchRequest(
    val businessType: Int? = null,
    val type: String? = null,
    val selectCityCode: String? = null,
    val selectLon: String? = null,
    val selectLat: String? = null,
    val roleType: Int = 0,
    val scene: Int = 0,
    val keyword: String? = null,
) : HLPHPOIApiModel() {
    init {
        // Null or "" keyword gives poiList, otherwise searchPoiList; copy() reruns this init, so
        // action follows the new keyword.
        action = if (keyword.isNullOrEmpty()) {
            "hitch.common.poiList"
        } else {
            "hitch.common.searchPoiList"
        }
    }
}
