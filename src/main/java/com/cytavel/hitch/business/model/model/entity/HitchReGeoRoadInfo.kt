/*
 * Builds a serializable road entry from a map-library road, or returns null when given null.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.regeo.HLReGeocodeRoad

import java.io.Serializable

@Suppress("unused")
class HitchReGeoRoadInfo(
    var id: String? = null,
    var name: String? = null,
    var direction: String? = null,
    var distance: String? = null,
    var location: String? = null
) : Serializable {

    companion object {
        fun convertRoad(reGeocodeRoad: HLReGeocodeRoad?): HitchReGeoRoadInfo? {
            return if (reGeocodeRoad == null) {
                null
            } else {
                val roadInfo = HitchReGeoRoadInfo()
                // Only name and distance are copied, with distance as text. id, direction and
                // location keep their null defaults.
                roadInfo.name = reGeocodeRoad.name
                roadInfo.distance = "${reGeocodeRoad.distance}"
                roadInfo
            }
        }
    }
}
