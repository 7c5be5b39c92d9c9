/*
 * Shared map settings: a preference key, a mutable style id, a location-change time, a zoom level
 * and zoom animation durations.
 */
package com.cytavel.map.location.amap.config

object HLAmapMapConfig {
    const val SP_LAST_LOCATION_CITY = "sp_last_location_city"

    var mapStyleId: String? = ""
    const val DEFAULT_LOCATION_CHANGE_TIME = 1000
    const val DEFAULT_MAP_LOC_LEVEL = 18f
    const val MAP_ZOOM_ANIMATE_TIME_DEFAULT = 800
    const val MAP_ZOOM_ANIMATE_TIME_FAST = 300
}
