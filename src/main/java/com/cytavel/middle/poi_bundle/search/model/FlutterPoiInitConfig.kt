/*
 * Gathers the settings for a Flutter POI search page and flattens them with toMap into a map of
 * plain values and nested maps.
 */
package com.cytavel.middle.poi_bundle.search.model

data class FlutterPoiInitConfig(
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
    var defPoiCityInfo: PoiCityInfo?,
    var mapAreaInfoList: List<AreaInfo>?,
    var startAreaInfoList: List<AreaInfo>?,
    var endAreaInfoList: List<AreaInfo>?,
    var areaInfo: AreaInfo?
) {
    /**
     * Nullable city infos become empty maps, and startAreaInfoList is written under the key
     * defAreaList. areaInfo falls back to the first start area, then to an empty map: with
     * areaInfo null and startAreaInfoList [A, B], "areaInfo" holds A.toMap().
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "pageType" to pageType,
            "poiCityInfo" to (poiCityInfo?.toMap() ?: mapOf()),
            "poiInputInfo" to poiInputInfo.toMap(),
            "searchType" to searchType,
            "businessName" to businessName,
            "level" to level,
            "ubtParams" to ubtParams,
            "isCarPool" to isCarPool,
            "isShowLocationMode" to isShowLocationMode,
            "isShowCommonMode" to isShowCommonMode,
            "isShowRecommendList" to isShowRecommendList,
            "defPoiCityInfo" to (defPoiCityInfo?.toMap() ?: mapOf()),
            "mapAreaInfoList" to mapAreaInfoList.toListMap(),
            "defAreaList" to startAreaInfoList.toListMap(),
            "areaInfo" to (areaInfo?.toMap() ?: startAreaInfoList?.firstOrNull()?.toMap()
            ?: mapOf())
        )
    }
}
