/*
 * Flattens a map-library POI into string fields for a serializable entity. Numeric distance and
 * coordinates are stored as text, and a null source yields null.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.poi.HLPoiItem

import java.io.Serializable

@Suppress("unused")
class HitchReGeoPoiInfo(
    var poiID: String? = null,
    var name: String? = null,
    var type: String? = null,
    var tel: String? = null,
    var direction: String? = null,
    var distance: String? = null,
    var location: String? = null,
    var address: String? = null,
    var businessArea: String? = null
) : Serializable {

    companion object {
        fun convertPoiItem(poiItem: HLPoiItem?): HitchReGeoPoiInfo? {
            return if (poiItem == null) {
                null
            } else {
                val poiInfo = HitchReGeoPoiInfo()
                poiInfo.poiID = poiItem.poiID
                poiInfo.name = poiItem.name
                poiInfo.type = poiItem.type
                poiInfo.tel = poiItem.tel
                poiInfo.direction = poiItem.direction
                // Distance is kept as its string form from a template, not as a number.
                poiInfo.distance = "${poiItem.distance}"
                // Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4,39.9".
                poiInfo.location = "${poiItem.longitude},${poiItem.latitude}"
                poiInfo.address = poiItem.address
                poiInfo.businessArea = poiItem.businessArea
                poiInfo
            }
        }
    }
}
