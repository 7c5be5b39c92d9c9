/*
 * Holds one address search result as a serializable record and rebuilds it from a loosely typed
 * map. The companion's fromMap reads each field by its own key name. It falls back to a default
 * whenever a key is missing or holds a different type, then passes all fifteen values positionally
 * to the constructor.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import java.io.Serializable

class SearchResultItem(
    var address: String = "",  //地址
    var name: String = "", //名称
    var distance: Int, //距离
    var lng: String = "",
    var lat: String = "",
    var adCode: String = "",//地址编码
    var adName: String = "",//地址名称
    var cityCode: String = "",//城市编码
    var cityName: String = "",//城市名称
    var type: String = "",
    var poiId: String = "",
    var inCity: Boolean,
    var recommend: Boolean,//是否推荐
    var businessArea: String = "",//商圈信息
    var addrType: Int = 2,//地址类型
) : Serializable {
    companion object {
        /**
         * Values are cast with as?, so a number boxed as Long or Double rather than Int also falls
         * back: a distance of 120L becomes 0, and an addrType of 1.0 becomes 2.
         */
        fun fromMap(map: Map<*, *>): SearchResultItem {
            val address = map["address"] as? String ?: ""
            val name = map["name"] as? String ?: ""
            val distance = map["distance"] as? Int ?: 0
            val lng = map["lng"] as? String ?: ""
            val lat = map["lat"] as? String ?: ""
            val adCode = map["adCode"] as? String ?: ""
            val adName = map["adName"] as? String ?: ""
            val cityCode = map["cityCode"] as? String ?: ""
            val cityName = map["cityName"] as? String ?: ""
            val type = map["type"] as? String ?: ""
            val poiId = map["poiId"] as? String ?: ""
            // inCity and recommend have no constructor default, so absent flags are set to false
            // here.
            val inCity = map["inCity"] as? Boolean ?: false
            val recommend = map["recommend"] as? Boolean ?: false
            val businessArea = map["businessArea"] as? String ?: ""
            val addrType = map["addrType"] as? Int ?: 2
            return SearchResultItem(
                address,
                name,
                distance,
                lng,
                lat,
                adCode,
                adName,
                cityCode,
                cityName,
                type,
                poiId,
                inCity,
                recommend,
                businessArea,
                addrType
            )
        }
    }
}
