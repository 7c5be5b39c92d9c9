/*
 * Carries a city and point-of-interest position, which toMap flattens into a string-keyed map.
 */
package com.cytavel.middle.poi_bundle.search.model

class PoiCityInfo(
    var cityName: String?,
    var cityCode: String?,
    var poiLat: Double,
    var poiLon: Double,
    var poiName: String?
) {
    fun toMap(): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            // Null text fields become empty strings, so the map never holds a null value.
            put("cityName", cityName ?: "")
            put("cityCode", cityCode ?: "")
            put("poiLat", poiLat)
            put("poiLon", poiLon)
            put("poiName", poiName ?: "")
        }
    }
}
