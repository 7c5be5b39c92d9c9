/*
 * Flattens either a city or a POI address into one history record. String fields default to empty
 * text, distance defaults to 0 and the location defaults to 0.0, 0.0.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

// 历史数据格式化实体

class HLPHPOIHistoryAddressInfo {
    var address: String? = ""
    var city: String? = ""
    var citycode: String? = ""
    var adcode: String? = ""
    var district: String? = ""
    var type: String? = ""
    var name: String? = ""
    var location: HLPHPOIHistoryDestinationLocation? = HLPHPOIHistoryDestinationLocation()
    var uid: String? = ""
    var poiId: String? = ""
    var distance: Int? = 0

    companion object {
        /**
         * Only the city name and code are set, so every other field keeps its default, including
         * the zero location.
         */
        fun historyAddressInfoFromCity(city: HLPHPOIBaseCity): HLPHPOIHistoryAddressInfo =
            HLPHPOIHistoryAddressInfo().also {
                it.city = city.cityName
                it.citycode = city.cityCode
            }

        fun historyAddressInfoFromPoiAddress(poiAddress: HLPHPOIAddress): HLPHPOIHistoryAddressInfo =
            HLPHPOIHistoryAddressInfo().also {
                it.address = poiAddress.longAddr
                it.city = poiAddress.cityName
                it.poiId = poiAddress.poiId
                // uid is also filled from poiId, so both fields hold the same id.
                it.uid = poiAddress.poiId
                it.citycode = poiAddress.cityCode
                it.adcode = poiAddress.adCode
                it.district = poiAddress.adName
                it.type = poiAddress.poiType
                it.name = poiAddress.shortAddr
                // Coordinates arrive as strings. A null or non-numeric value becomes a null field
                // instead of throwing: "abc" gives null, while "121.5" gives 121.5.
                it.location = HLPHPOIHistoryDestinationLocation(poiAddress.longitude?.toDoubleOrNull(), poiAddress.latitude?.toDoubleOrNull())
            }
    }
}
