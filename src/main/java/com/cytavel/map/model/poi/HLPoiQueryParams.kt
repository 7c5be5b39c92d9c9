/*
 * Holds the settings for one POI query: the search mode, position, city filter, paging, sort order
 * and the fields that identify the caller.
 */
package com.cytavel.map.model.poi

class HLPoiQueryParams {

    companion object {
        const val POI_SEARCH_TYPE_HELLO_KEY_WORD = "poi_search_hello_key_word"
        const val POI_SEARCH_TYPE_AMAP_KEY_WORD = "poi_search_amap_key_word"
        const val POI_SEARCH_TYPE_HELLO_SMART = "poi_search_hello_smart"
    }

    var appKey = ""

    var secretKey = ""

    /**
     * Keyword search through AMap is the default of the three search modes declared above.
     */
    var poiSearchType = POI_SEARCH_TYPE_AMAP_KEY_WORD

    var latitude = 0.0

    var longitude = 0.0

    var cityLimit = false

    var extensions = "all"

    /**
     * Being internal, this version tag can be changed only from inside the module; it starts as
     * "V5".
     */
    internal var apiABType = "V5"

    /**
     * 搜索排序
     */
    var isDistanceSort = false

    var useType = ""

    var types = ""

    /**
     * 根据 geofence_id 查询围栏内 poi
     */
    var geofenceId = ""

    /**
     * 搜索的keyWord
     */
    var keyWord = ""

    /**
     * 业务线标识
     */
    var ctgr = ""

    /**
     * 城市code
     */
    var cityCode = ""

    /**
     * 返回子Poi数据
     */
    var requireSubPoi = false

    var locationCity = ""

    /**
     * Paging starts at page 1 with 20 results per page.
     */
    var pageSize = 20

    var pageNum = 1

    /**
     * -1 is the starting value until a caller sets a distance.
     */
    var distance = -1

    /**
     * The calling business and page, as HLReGeoCodeQuery carries them.
     */
    var businessIdentify = ""

    var pageId = ""
}
