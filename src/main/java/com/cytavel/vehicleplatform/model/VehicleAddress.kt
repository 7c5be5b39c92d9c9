/*
 * Holds one serializable address record with coordinates, long and short address text, city and
 * area codes, and a numeric address type; the companion derives that type from a reverse-geocoding
 * result.
 */
package com.cytavel.vehicleplatform.model

import com.amap.api.services.geocoder.RegeocodeAddress
import java.io.Serializable

class VehicleAddress (
    var lon: String = "",
    var lat: String = "",
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var poiId: String = "",
    var recommend: Boolean = false,
    var source: Int = 0, // 原始数据来源
    var streetInfo: String = "",
    var addrType: Int = 0
): Serializable {

    companion object{

        /**
         * Recommend outranks POI: a result that has POIs but comes with recommend true still
         * yields 3.
         */
        fun getAddrType(regeocodeAddress: RegeocodeAddress, recommend: Boolean): Int {
            // A null POI list and an empty one both count as a plain address, giving 1.
            val isPoiAddress = regeocodeAddress.pois != null && regeocodeAddress.pois.isNotEmpty()
            var addrType = if (isPoiAddress) ADDRESS_TYPE_POI else ADDRESS_TYPE_ADDRESS
            if (recommend){ // 推荐地址
                addrType = ADDRESS_TYPE_RECOMMEND
            }
            return addrType
        }

        const val ADDRESS_TYPE_UNKNOWN = -1
        const val ADDRESS_TYPE_POI = 2
        const val ADDRESS_TYPE_ADDRESS = 1
        const val ADDRESS_TYPE_RECOMMEND = 3
    }
}
