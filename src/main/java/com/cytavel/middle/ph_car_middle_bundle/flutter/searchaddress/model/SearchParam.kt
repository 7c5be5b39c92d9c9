/*
 * Holds the flat settings of one address search and converts them to and from a string-keyed map.
 * toMap writes every field under its companion key. fromMap reads the same keys back and puts in a
 * default for any key that is missing or has a different type, so a partial map still yields a
 * usable object.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchParam {

    var searchType: Int = -1

    var sourceType: Int = -1

    var sceneType: Int = 1

    var businessType: Int = 0

    var curAddress: String = ""

    var jumpCitySearch: Int = 0

    var inputEditFocus: Int = 0

    var needLocation: Int = 0

    var routeUrl: String = ""

    var defCityCode: String = ""

    var defCityName: String = ""

    var lat: Double = 0.0

    var lon: Double = 0.0

    /**
     * The companion constants are the only key names; toMap and fromMap both use them, so renaming
     * one changes both the outgoing and the incoming map.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            keySearchType to searchType,
            keySourceType to sourceType,
            keySceneType to sceneType,
            keyBusinessType to businessType,
            keyCurAddress to curAddress,
            keyJumpCitySearch to jumpCitySearch,
            keyInputEditFocus to inputEditFocus,
            keyNeedLocation to needLocation,
            keyRouteUrl to routeUrl,
            keyDefCityCode to defCityCode,
            keyLon to lon,
            keyLat to lat,
            keyDefCityName to defCityName
        )
    }

    companion object {

        const val keySearchType = "searchType"

        const val keySourceType = "sourceType"

        const val keySceneType = "sceneType"

        const val keyBusinessType = "businessType"

        const val keyCurAddress = "curAddress"

        const val keyJumpCitySearch = "jumpCitySearch"

        const val keyInputEditFocus = "inputEditFocus"

        const val keyNeedLocation = "needLocation"

        const val keyRouteUrl = "routeUrl"

        const val keyDefCityCode = "defCityCode"

        const val keyDefCityName = "defCityName"

        const val keyLon = "lon"

        const val keyLat = "lat"

        /**
         * Each value is read with a safe cast, so a missing key, a null or a value of another type
         * falls back silently instead of throwing. For example, a Long searchType of 5L becomes
         * -1.
         */
        fun fromMap(searchParams: Map<out Any, Any>): SearchParam {
            return SearchParam().apply {
                searchType = searchParams[keySearchType] as? Int ?: -1
                sourceType = searchParams[keySourceType] as? Int ?: -1
                sceneType = searchParams[keySceneType] as? Int ?: -1
                businessType = searchParams[keyBusinessType] as? Int ?: 0
                curAddress = searchParams[keyCurAddress] as? String ?: ""
                jumpCitySearch = searchParams[keyJumpCitySearch] as? Int ?: 0
                inputEditFocus = searchParams[keyInputEditFocus] as? Int ?: 0
                needLocation = searchParams[keyNeedLocation] as? Int ?: 0
                routeUrl = searchParams[keyRouteUrl] as? String ?: ""
                defCityCode = searchParams[keyDefCityCode] as? String ?: ""
                defCityName = searchParams[keyDefCityName] as? String ?: ""
                // lat and lon must arrive as Double: an Int 31 fails the cast and yields 0.0, the
                // same value as a missing coordinate.
                lat = searchParams[keyLat] as? Double ?: 0.0
                lon = searchParams[keyLon] as? Double ?: 0.0
            }
        }
    }

}
