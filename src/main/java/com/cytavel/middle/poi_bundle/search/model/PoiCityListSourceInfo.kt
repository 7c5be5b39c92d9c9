/*
 * Pairs a city-list tag with a hot-city type and exposes both as a two-entry map.
 */
package com.cytavel.middle.poi_bundle.search.model

class PoiCityListSourceInfo(
    var cityListTag: String,
    var hotCityType: String
) {
    fun toMap(): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("cityListTag", cityListTag)
            put("hotCityType", hotCityType)
        }
    }
}
