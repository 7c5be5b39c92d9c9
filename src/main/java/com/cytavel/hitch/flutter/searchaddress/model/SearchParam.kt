/*
 * Holds the options of an address search as plain fields and converts them to and from a map keyed
 * by the companion's constants. fromMap reads each key with a safe cast and falls back to a
 * default when the key is absent or has another type. toMap writes every field back under the same
 * keys, so its output round-trips through fromMap unchanged.
 */
package com.cytavel.hitch.flutter.searchaddress.model

class SearchParam {
    var searchType =-1
    var sourceType = -1
    var businessType = 0
    var curAddress = ""
    var jumpCitySearch = 0
    var inputEditFocus = 0
    var needLocation = 0
    var routeUrl = ""
    var defCityCode = ""
    var defCityName = ""
    var lat = 0.0
    var lon  = 0.0
    var ubtSituation = 0
    var bizType = 0

    companion object {
        const val keySearchType = "searchType"
        const val keySourceType = "sourceType"
        const val keyBusinessType = "businessType"
        const val keyCurAddress = "curAddress"
        const val keyJumpCitySearch = "jumpCitySearch"
        const val keyInputEditFocus = "inputEditFocus"
        const val keyNeedLocation = "needLocation"
        const val keyRouteUrl = "routeUrl"
        const val keyDefCityCode = "defCityCode"
        const val keyDefCityName = "defCityName"
        const val keyLat = "lat"
        const val keyLon = "lon"
        const val keyUbtSituation = "ubtSituation"
        const val keyBizType = "bizType"

        fun fromMap(searchParams: Map<*, *>): SearchParam {
            return SearchParam().apply {
                // A value of the wrong boxed type counts as missing. For example, a Long 3 under
                // searchType fails the Int cast and gives -1.
                searchType = searchParams[keySearchType] as? Int ?: -1
                sourceType = searchParams[keySourceType] as? Int ?: -1
                businessType = searchParams[keyBusinessType] as? Int ?: 0
                curAddress = searchParams[keyCurAddress] as? String ?: ""
                jumpCitySearch = searchParams[keyJumpCitySearch] as? Int ?: 0
                inputEditFocus = searchParams[keyInputEditFocus] as? Int ?: 0
                needLocation = searchParams[keyNeedLocation] as? Int ?: 0
                routeUrl = searchParams[keyRouteUrl] as? String ?: ""
                defCityCode = searchParams[keyDefCityCode] as? String ?: ""
                defCityName = searchParams[keyDefCityName] as? String ?: ""
                lat = searchParams[keyLat] as? Double ?: 0.0
                lon = searchParams[keyLon] as? Double ?: 0.0
                // A missing ubtSituation or bizType becomes -1 here, while a newly constructed
                // SearchParam holds 0 for both.
                ubtSituation = searchParams[keyUbtSituation] as? Int ?: -1
                bizType = searchParams[keyBizType] as? Int ?: -1
            }
        }

    }

    /**
     * The map always holds all fourteen keys; the order of the puts does not matter because
     * readers look values up by key.
     */
    fun toMap(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put(keySearchType, searchType)
            put(keySourceType, sourceType)
            put(keyBusinessType, businessType)
            put(keyCurAddress, curAddress)
            put(keyJumpCitySearch, jumpCitySearch)
            put(keyInputEditFocus, inputEditFocus)
            put(keyNeedLocation, needLocation)
            put(keyRouteUrl, routeUrl)
            put(keyDefCityCode, defCityCode)
            put(keyLon, lon)
            put(keyLat, lat)
            put(keyUbtSituation, ubtSituation)
            put(keyBizType, bizType)
            put(keyDefCityName, defCityName)
        }
    }
}
