/*
 * Holds the reverse-geocoded address parts of a location fix as nullable strings; the companion
 * converter fills every field from a TencentLocation, and as a data class it gets value equality
 * and copy().
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

data class HLMapLocationReGeo(
     var address: String?,
     var city: String?,
     var cityCode: String?,
     var adCode: String?,
     var district: String?,
     var province: String?,
     var country: String?,
     var street: String?,
     var streetNum: String?
) {
    companion object {
        /**
         * The source's nation is stored as country and its streetNo as streetNum, while adCode is
         * read through getadCode().
         */
        fun convert2HLMapLocationReGeo(tencentLocation: TencentLocation): HLMapLocationReGeo {
            return HLMapLocationReGeo(
                address = tencentLocation.address,
                city = tencentLocation.city,
                cityCode = tencentLocation.cityCode,
                adCode = tencentLocation.getadCode(),
                district = tencentLocation.district,
                province = tencentLocation.province,
                country = tencentLocation.nation,
                street = tencentLocation.street,
                streetNum = tencentLocation.streetNo
            )
        }
    }
}
