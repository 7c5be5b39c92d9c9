/*
 * Serializable, open address model for a picked place. Constructor fields hold city, address text,
 * string coordinates, id and source. Body fields hold display and hierarchy data, with addrType
 * defaulting to 2 and both flags to false. parentPoiAddress, subPois and siblingPois link a place
 * to its parent, children and siblings.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

open class HLPHPOIAddress(
    var adCode: String? = null,
    var adName: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var shortAddr: String? = null,
    var longAddr: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var poiId: String? = null,
    var distance: String? = null,
    var poiSource: String? = null,
    var poiType: String? = null,
    var businessArea: String? = null
) :Serializable {

    companion object {
        /**
         * String values for poiSource; no code 3 is defined.
         */
        const val POI_SOURCE_HISTORY = "0"

        /**
         * 热门
          */
        const val POI_SOURCE_HOT = "1"

        /**
         * 搜索结果
          */
        const val POI_SOURCE_SEARCH_RESULT = "2"

        /**
         * 附近地点
          */
        const val POI_SOURCE_NEAR = "4"
    }

    /**
     * 地点层级枚举，2：正常地点，3：二级地点
      */
    var addrType: Int = 2

    /**
     * 距离文案
      */
    var distanceText:String?=null

    var logo: String? = null

    var parentPoiAddress: HLPHPOIAddress? = null

    var subPois: List<HLPHPOISubAddress>? = null

    var siblingPois: List<HLPHPOISubAddress>? = null

    var recommend: Boolean = false

    var ranking: Int? = null

    var isFromMap = false

    var statusBadge: HLPHPOIAddressStatusBadge? = null
}
