/*
 * Holds click tracking descriptors, each getter returning a new PoiClickEvent per read for
 * PoiMiddleUbt.trackClick or trackClickHash. Most pass two strings, with the second matching the
 * page named in the comments. The error entries near the end are retry events, most of them under
 * component_default_page.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiClickEvent

object PoiPageClickUbtLogValues {
    /**
     * 通用ubt：点击高德地址页-地址框
     * 页面：hitch_address_map_search
     */
    val CLICK_ADDRESS_INPUT_CLICK
        get() = PoiClickEvent("click_address_input", "hitch_address_map_search")

    /**
     * 通用ubt：点击高德地址页-切换城市
     * 页面：hitch_address_map_search
     */
    val CLICK_CITY_INPUT_CLICK
        get() = PoiClickEvent("click_city_input", "hitch_address_map_search")

    // 高德UBT
    /**
     * 【地址搜索页】点击取消
     */
    val CLICK_PAX_SEARCH_CANCEL_CLICK
        get() = PoiClickEvent("hitch_cancel", "hitch_address_map_search")

    /**
     * 【地址搜索页】点击确定
     */
    val CLICK_PAX_SEARCH_CONFIRM_CLICK
        get() = PoiClickEvent("address_confirm_click", "hitch_address_map_search")

    /**
     * 【地址搜索页】拖动地图
     */
    val CLICK_PAX_SEARCH_MAP_DROP
        get() = PoiClickEvent("drag_map", "hitch_address_map_search")

    /**
     * 【乘客对-常用地址页】点击选择地址
     */
    val CLICK_SELECT_ADDRESS
        get() = PoiClickEvent("select_address", "pax_common_address")

    /**
     * 【地址搜索页】从推荐上车点拖动地图移动
     */
    val MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT
        get() = PoiClickEvent("move_from_recommended_starting_point", "hitch_address_map_search")

    /**
     * The only entry here that passes a third argument to PoiClickEvent.
     */
    val POI_MAP_AFFIRM_CLICK
        get() = PoiClickEvent("ecoexpress_addressType", "component_default_page", "ecoexpress")


    /**
     * Logged under hitch_poi_city_select, unlike the search error entries below, which use
     * component_default_page.
     */
    val POI_SAVE_HISTORY_ERROR
        get() = PoiClickEvent("hitch_save_history_destination_module", "hitch_poi_city_select")

    /**
     * poi搜索错误重试埋点
     */
    val POI_SEARCH_ERROR
        get() = PoiClickEvent("hitch_poi_search_module", "component_default_page")

    /**
     * 地址转经纬度失败重试埋点
     */
    val POI_SEARCH_GEOCODE_ERROR
        get() = PoiClickEvent("hitch_poi_search_module_geo_code", "component_default_page")

    /**
     * 经纬度转地址失败重试埋点
     */
    val POI_SEARCH_REGEOCODE_ERROR
        get() = PoiClickEvent("hitch_poi_search", "component_default_page")


}
