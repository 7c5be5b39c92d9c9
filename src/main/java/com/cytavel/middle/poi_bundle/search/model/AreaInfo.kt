/*
 * Holds one area's identifiers, name, city and coordinates as strings, and converts it to and from
 * a string-keyed map. Both directions use one shared set of key constants, so fromMap(toMap())
 * rebuilds the same field values.
 */
package com.cytavel.middle.poi_bundle.search.model

import java.io.Serializable

/**
 * Serializable, so instances can be passed where java.io.Serializable is required. Every field
 * defaults to an empty string rather than null.
 */
class AreaInfo : Serializable {
    var areaGuid: String = ""
    var geoFenceRefId: String = ""
    var areaName: String = ""
    var cityCode: String = ""
    var areaInfo: String = ""
    var cityName: String = ""
    /**
     * Coordinates are kept as text, so callers must parse lat and lon before doing arithmetic.
     */
    var lat: String = ""
    var lon: String = ""

    companion object {
        const val keyAreaGuid = "areaGuid"
        const val keyGeoFenceRefId = "geoFenceRefId"
        const val keyAreaName = "areaName"
        const val keyCityCode = "cityCode"
        const val keyAreaInfo = "areaInfo"
        const val keyLat = "lat"
        const val keyLon = "lon"
        const val keyCityName = "cityName"

        /**
         * Missing or null entries become empty strings and other values are stringified, so a map
         * holding lat = 31.2 yields lat "31.2". Keys outside the constants are ignored.
         */
        fun fromMap(searchParams: Map<*, *>): AreaInfo {
            val areaGuid = searchParams[keyAreaGuid]?.toString() ?: ""
            val geoFenceRefId = searchParams[keyGeoFenceRefId]?.toString() ?: ""
            val areaName = searchParams[keyAreaName]?.toString() ?: ""
            val cityCode = searchParams[keyCityCode]?.toString() ?: ""
            val areaInfo = searchParams[keyAreaInfo]?.toString() ?: ""
            val lat = searchParams[keyLat]?.toString() ?: ""
            val lon = searchParams[keyLon]?.toString() ?: ""
            val cityName = searchParams[keyCityName]?.toString() ?: ""

            return AreaInfo().apply {
                this.areaGuid = areaGuid
                this.geoFenceRefId = geoFenceRefId
                this.areaName = areaName
                this.cityCode = cityCode
                this.areaInfo = areaInfo
                this.lat = lat
                this.lon = lon
                this.cityName = cityName
            }
        }

    }

    /**
     * Keys match those read by fromMap, and no value is null because every field is non-null.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            keyAreaGuid to areaGuid,
            keyGeoFenceRefId to geoFenceRefId,
            keyAreaName to areaName,
            keyCityCode to cityCode,
            keyAreaInfo to areaInfo,
            keyLat to lat,
            keyLon to lon,
            keyCityName to cityName
        )
    }
}
