/*
 * Holds one address search result as mutable properties; fromMap builds an instance from an
 * untyped key-value map and fills in defaults for missing or mistyped entries.
 */
package com.cytavel.hitch.flutter.searchaddress.model

/**
 * 地址搜索结果数据模型
 */
class SearchResultItem(
    var address: String = "",
    var name: String = "",
    var distance: Int,
    var lng: String = "",
    var lat: String = "",
    var adCode: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var type: String = "",
    var poiId: String = "",
    var inCity: Boolean,
    var recommend: Boolean,
    var addrType: Int = 2

) {
    companion object{
        /**
         * Each key is read with a safe cast, so a missing key or a value of another type falls
         * back to a default: an empty string, 0 for distance, false for the flags and 2 for
         * addrType. For example, a distance stored as a Long also becomes 0.
         */
        fun fromMap(map: Map<*, *>): SearchResultItem {
            return SearchResultItem(
                address = map["address"] as? String ?: "",
                name = map["name"] as? String ?: "",
                distance = map["distance"] as? Int ?: 0,
                lng = map["lng"] as? String ?: "",
                lat = map["lat"] as? String ?: "",
                adCode = map["adCode"] as? String ?: "",
                cityCode = map["cityCode"] as? String ?: "",
                cityName = map["cityName"] as? String ?: "",
                type = map["type"] as? String ?: "",
                poiId = map["poiId"] as? String ?: "",
                inCity = map["inCity"] as? Boolean ?: false,
                recommend = map["recommend"] as? Boolean ?: false,
                addrType = map["addrType"] as? Int ?: 2
            )
        }
    }
}
