/*
 * Gathers the settings for a point-of-interest search page and turns them into one nested
 * string-keyed map through toMap. City info and input info are flattened by their own toMap
 * methods, and each area list is converted with toListMap.
 */
package com.cytavel.middle.poi_bundle.search.model

data class PoiInitConfig(
    var pageType: Int,
    var poiCityInfo: PoiCityInfo?,
    var poiInputInfo: PoiInputInfo,
    var searchType: Int,
    var businessName: Int,
    var level: Int,
    var ubtParams: Map<String, String>,
    var isShowLocationMode: Int,
    var isShowCommonMode: Int,
    var isShowRecommendList: Int,
    var isCarPool: Int,
    var mapAreaInfoList: List<AreaInfo>?,
    var startAreaInfoList: List<AreaInfo>?,
    var endAreaInfoList: List<AreaInfo>?,
    var isFromCommonLike: Int,
    var requestCode: Int,
) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "pageType" to pageType,
            "poiCityInfo" to (poiCityInfo?.toMap() ?: emptyMap<String, Any>()),
            "poiInputInfo" to poiInputInfo.toMap(),
            "searchType" to searchType,
            "businessName" to businessName,
            "level" to level,
            "ubtParams" to ubtParams,
            "isCarPool" to isCarPool,
            "mapAreaInfoList" to mapAreaInfoList.toListMap(),
            "startAreaInfoList" to startAreaInfoList.toListMap(),
            "endAreaInfoList" to endAreaInfoList.toListMap(),
            "isShowLocationMode" to isShowLocationMode,
            "isShowCommonMode" to isShowCommonMode,
            "isShowRecommendList" to isShowRecommendList,
            "isFromCommonLike" to isFromCommonLike,
            "requestCode" to requestCode,
        )
    }
}
