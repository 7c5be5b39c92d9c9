/*
 * Holds one address search hit: place name, address, distance, coordinates kept as strings, city
 * and area codes, type, POI id, two flags and an address type. It can be rebuilt from a loosely
 * typed map.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

/**
 * distance, inCity and recommend have no defaults, so every direct construction must pass them;
 * addrType defaults to 2 when omitted.
 */
class SearchResultItem(var address: String = "",//地址
                       var name: String = "",//名字
                       var distance: Int,//距离
                       var lng: String = "",//经度
                       var lat: String = "",//纬度
                       var adCode: String = "",//AdCode
                       var cityCode: String = "",//城市code
                       var cityName: String = "",//城市name
                       var type: String = "",
                       var poiId: String = "",
                       var inCity: Boolean,
                       var recommend: Boolean,
                       var addrType: Int = 2) {

    companion object {

        /**
         * Each key is read with a safe cast, so a missing key or a value of another type falls
         * back to a default: "" for strings, 0 for distance, false for both flags and 2 for
         * addrType. For example, a distance stored as a Long of 350 fails the Int cast and becomes
         * 0.
         */
        fun fromMap(map: Map<out Any, Any?>): SearchResultItem {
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
