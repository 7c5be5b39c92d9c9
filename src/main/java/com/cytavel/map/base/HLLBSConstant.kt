/*
 * Shared constants for location queries. They cover API version tags, search-type keys, mode
 * names, page sizes and the Chinese labels for traffic states. Every value except the two page
 * sizes is a string.
 */
package com.cytavel.map.base

/**
 * LBS常量
 */
object HLLBSConstant {
    const val API_VERSION_V2 = "V2"
    const val API_VERSION_V5 = "V5"
    const val SEARCH_BY_KEYWORDS = "SEARCH_BY_KEYWORDS"
    const val SEARCH_BY_PERIPHERY = "SEARCH_BY_PERIPHERY"
    const val SEARCH_BY_POLYGON = "SEARCH_BY_POLYGON"
    const val SEARCH_BY_COUNTY_ADCODE = "SEARCH_BY_COUNTY_ADCODE"
    const val SEARCH_BY_GEOFENCE_ID = "SEARCH_BY_GEOFENCE_ID"
    const val ORIGIN_MODE = "ORIGIN"
    const val BOTH_MODE = "BOTH"
    const val FIT_MODE = "FIT"

    const val API_VERSION_V4 = "V4"
    const val EMPTY_STRING = ""
    const val QUICK_DELIVERY = "QUICK_DELIVERY"
    /**
     * The page sizes are counts given as Int: 20 by default, with a minimum of 10.
     */
    const val DEFAULT_PAGE_SIZE = 20
    const val MIN_PAGE_SIZE = 10

    /** 畅通 */
    const val TRAFFIC_SMOOTH = "畅通"
    /** 缓行  */
    const val TRAFFIC_SLOW = "缓行"
    /** 拥堵 */
    const val TRAFFIC_CONGESTED = "拥堵"
    /** 严重拥堵  */
    const val TRAFFIC_SEVERE_CONGESTED = "严重拥堵"
}
