/*
 * Builds a serializable record of reverse-geocoded address parts from the map library's
 * HLReGeoAddress. The companion converter copies each text field one by one. It hands the street
 * number to HitchReGeoStreetNumberInfo, which reads the whole address, and each business area to
 * HitchReGeoBusinessAreaInfo.convertBusinessArea.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.regeo.HLReGeoAddress

import java.io.Serializable

class HitchReGeoAddressComponentInfo(

    //国家
    var country: String? = null,
    //省
    var province: String? = null,

    //城市
    var city: String? = null,

    //城市code
    var cityCode: String? = null,

    //区县
    var district: String? = null,

    //国标码
    var adCode: String? = null,

    //城镇
    var townShip: String? = null,

    //乡村code
    var townCode: String? = null,

    //社区号
    var neighborhood: String? = null,

    //楼号
    var building: String? = null,
    //门牌
    var streetNumber: HitchReGeoStreetNumberInfo? = null,

    //兴趣区域
    var businessAreas: List<HitchReGeoBusinessAreaInfo>? = null
) : Serializable {

    companion object {
        /**
         * Description:转换成HitchReGeoAddressComponentInfo对象
         */
        fun convertAddressComponent(address: HLReGeoAddress?): HitchReGeoAddressComponentInfo? {
            // A null address gives a null result, not an empty component object.
            if (address == null) {
                return null
            }
            val componentInfo = HitchReGeoAddressComponentInfo()
            componentInfo.country = address.country
            // The source field is spelled provice and lands in province; cityName lands in city.
            componentInfo.province = address.provice
            componentInfo.city = address.cityName
            componentInfo.cityCode = address.cityCode
            componentInfo.district = address.district
            componentInfo.adCode = address.adCode
            componentInfo.townShip = address.townShip
            componentInfo.townCode = address.townCode
            componentInfo.neighborhood = address.neighborhood
            componentInfo.building = address.building
            componentInfo.streetNumber = HitchReGeoStreetNumberInfo.convertStreetNumber(address)
            // When the source list is empty, businessAreas keeps its null default, so callers get
            // null rather than an empty list.
            if (address.businessAreas.isNotEmpty()) {
                // null results are kept in the list
                val businessAreas: MutableList<HitchReGeoBusinessAreaInfo?> = ArrayList()
                for (businessArea in address.businessAreas) {
                    // A null source entry converts to null and still takes its slot, so list
                    // positions match the source.
                    val businessAreaInfo: HitchReGeoBusinessAreaInfo? = HitchReGeoBusinessAreaInfo.convertBusinessArea(businessArea)
                    businessAreas.add(businessAreaInfo)
                }
                @Suppress("UNCHECKED_CAST")
                componentInfo.businessAreas = businessAreas as List<HitchReGeoBusinessAreaInfo>
            }
            return componentInfo
        }
    }

}
