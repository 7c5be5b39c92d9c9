/*
 * Holds one POI record from the search service, with every field kept as nullable text, and
 * converts it into the client-facing HLPoiItem. The conversion replaces null strings with empty
 * ones, turns distance into an Int and turns location into longitude and latitude. Each child
 * record goes through SubPoiData's converter, and null results are dropped.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.utils.parseDoubleOrDefault
import com.cytavel.map.utils.parseIntOrDefault

class PoiData {
    var id: String? = ""
    var parent: String? = ""
    var childType: String? = ""
    var name: String? = ""
    var type: String? = ""
    var typeCode: String? = ""
    var bizType: String? = ""
    var address: String? = ""
    /**
     * Expected as "longitude,latitude" text; for example "116.4,39.9" gives longitude 116.4 and
     * latitude 39.9.
     */
    var location: String? = ""
    var tel: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var adCode: String? = ""
    var adName: String? = ""
    var importance: String? = ""
    var shopId: String? = ""
    var shopInfo: String? = ""
    var poiWeight: String? = ""
    var distance: String? = ""
    var pname: String? = ""
    var businessArea: String? = "" // 商圈
    var children: MutableList<SubPoiData> = mutableListOf() // 衍生点

    companion object {

        /**
         * 将接口中搜索服务的数据格式转化为客户使用格式
         */
        fun convertServicePoiData(data: PoiData?): HLPoiItem? {
            // Stays null when data is null, because the item is only created inside the let block.
            var item: HLPoiItem? = null
            data?.let {
                item = HLPoiItem()
                item?.apply {
                    poiID = data.id ?: ""
                    adCode = data.adCode ?: ""
                    adName = data.adName ?: ""
                    name = data.name ?: ""
                    address = data.address ?: ""
                    businessArea = data.businessArea ?: ""
                    cityCode = data.cityCode ?: ""
                    cityName = data.cityName ?: ""
                    type = data.type ?: ""
                    typeCode = data.typeCode ?: ""
                    // A null distance becomes 0, and non-null text goes through parseIntOrDefault.
                    distance = data.distance?.parseIntOrDefault() ?: 0

                    // A null or empty location skips this block, so the item's own coordinate
                    // values stay untouched.
                    if (data.location?.isNotEmpty() == true) {
                        // If location has no comma, get(1) throws after longitude is already set,
                        // and the catch keeps it; "116.4" sets longitude only.
                        try {
                            // 经纬度是用","号隔开
                            longitude = data.location?.split(",")?.get(0)?.parseDoubleOrDefault() ?: 0.0
                            latitude = data.location?.split(",")?.get(1)?.parseDoubleOrDefault() ?: 0.0
                        } catch (e: Exception) {
                        }

                    }
                }

                // subPois is assigned only when children exist; otherwise HLPoiItem keeps its own
                // value.
                if (data.children.isNotEmpty()) {
                    item?.subPois = data.children.mapNotNull { subPoiData ->
                        SubPoiData.convertServiceSubPoiData(subPoiData)
                    }
                }
            }
            return item
        }

    }
}
