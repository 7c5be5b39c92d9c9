/*
 * Holds one derived POI record from the search service and converts it into HLSubPoiItem, with
 * null strings becoming empty ones. Distance is turned into an Int and the "longitude,latitude"
 * location into coordinates. PoiData's converter calls this once for each child.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.utils.parseDoubleOrDefault
import com.cytavel.map.utils.parseIntOrDefault

class SubPoiData {
    var id: String? = ""
    var name: String? = ""
    var location: String? = ""
    var address: String? = ""
    var distance: String? = ""
    var subType: String? = ""
    var typeCode: String? = ""
    var sname: String? = ""

    companion object {

        /**
         * 将接口中衍生点数据格式转化为客户使用格式
         */
        fun convertServiceSubPoiData(data: SubPoiData?): HLSubPoiItem? {
            // A null input returns null, which PoiData's mapNotNull then drops.
            data ?: return null
            return HLSubPoiItem().apply {
                poiID = data.id ?: ""
                name = data.name ?: ""
                sname = data.sname ?: ""
                address = data.address ?: ""
                // The client type comes from subType, and typeCode is not copied.
                type = data.subType ?: ""
                distance = data.distance?.parseIntOrDefault() ?: 0
                if (data.location?.isNotEmpty() == true) {
                    // A location without a comma sets longitude and then throws on index 1; the
                    // catch leaves latitude unchanged.
                    try {
                        // 经纬度是用","号隔开
                        longitude = data.location?.split(",")?.get(0)?.parseDoubleOrDefault() ?: 0.0
                        latitude = data.location?.split(",")?.get(1)?.parseDoubleOrDefault() ?: 0.0
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
