/*
 * Holds exposure tracking descriptors; each getter builds a new PoiExposeEvent on every read, with
 * four positional arguments ending in an exposure count of 1, for PoiMiddleUbt.trackExpose to
 * send.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiExposeEvent

object PoiMiddleExposeUbtValues {

    /**
     * 高德地图失败埋点
     */
    val HITCH_DEV_AMAP_ERROR_EXPOSE
        get() = PoiExposeEvent("hitch_amap_api", "hitch_amap_api_error", "hitch_amap_api_error", 1)

    /**
     * 地址筛选首页-地址搜索页面
     */
    val MAP_SEARCH_RECOMMEND_STARTING_POINT
        get() = PoiExposeEvent("hitch_address_map_search", "recommended_starting_point", "hitch", 1)

    /**
     * 【乘客对-常用地址页】埋点
     */
    val PAGE_PAX_COMMON_ADDRESS
        get() = PoiExposeEvent("pax_common_address", "pax_common_address", "pax_common_address", 1)

}
