/*
 * Holds a business area's name and location string as a serializable record, copied from the map
 * library's HLBusinessArea.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.poi.HLBusinessArea

import java.io.Serializable

class HitchReGeoBusinessAreaInfo(
    var name: String? = null,

    //经纬度
    var location: String? = null
) : Serializable {

    companion object {
        /**
         * Description:转换成HitchReGeoBusinessAreaInfo对象
         */
        fun convertBusinessArea(businessArea: HLBusinessArea?): HitchReGeoBusinessAreaInfo? {
            // Null input returns null, and the address converter keeps that null in its list.
            if (businessArea == null) {
                return null
            }
            val componentInfo = HitchReGeoBusinessAreaInfo()
            componentInfo.name = businessArea.name
            componentInfo.location = businessArea.location
            return componentInfo
        }

    }

}
