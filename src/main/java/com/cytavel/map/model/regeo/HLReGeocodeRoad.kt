/*
 * Holds one nearby road's name and distance, copied from an AMap RegeocodeRoad. The converter
 * returns null for null input, replaces a null name with "", and copies distance unchanged.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.RegeocodeRoad

class HLReGeocodeRoad {
    var distance: Float = 0f
    var name: String = ""

    companion object{
        fun convertAMapDataToHL(regeocode : RegeocodeRoad?): HLReGeocodeRoad? {
            if (regeocode == null) return null
            val hlReGeoCodeData = HLReGeocodeRoad()
            hlReGeoCodeData.distance = regeocode.distance
            hlReGeoCodeData.name = regeocode.name ?: ""
            return hlReGeoCodeData
        }
    }
}
