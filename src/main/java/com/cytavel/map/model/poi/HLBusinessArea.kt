/*
 * Holds a business area as four string fields that start empty, and builds it from either an AMap
 * geocoder BusinessArea or a ReGeoBusinessArea; both converters map a null input to a null result.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.geocoder.BusinessArea
import com.cytavel.map.model.regeo.ReGeoBusinessArea

class HLBusinessArea {

    var businessArea = ""

    var location = ""

    var name = ""

    var id = ""

    companion object {

        /**
         * 将高德原始对象转换为HLBusinessArea对象
         */
        fun convertAMapBusinessAreaData(businessArea: BusinessArea?): HLBusinessArea? {
            if (businessArea == null) {
                return null
            }
            // Only the name is taken from the AMap object, so businessArea, location and id stay
            // as empty strings in this result.
            val wrapperBusinessArea = HLBusinessArea()
            wrapperBusinessArea.name = businessArea.name ?: ""
            return wrapperBusinessArea
        }

        /**
         * 将原始ReGeoBusinessArea对象转换为HLBusinessArea对象
         */
        fun convertReGeoBusinessAreaData(regeoBusinessArea: ReGeoBusinessArea?): HLBusinessArea? {
            if (regeoBusinessArea == null) {
                return null
            }
            val businessArea = HLBusinessArea()
            // The four fields are copied one to one with no empty-string fallback, unlike the AMap
            // converter above.
            businessArea.businessArea = regeoBusinessArea.businessArea
            businessArea.location = regeoBusinessArea.location
            businessArea.name = regeoBusinessArea.name
            businessArea.id = regeoBusinessArea.id
            return businessArea
        }
    }
}
