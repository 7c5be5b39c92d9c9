/*
 * Converts a map-library reverse-geocoding result into a serializable entity. It copies the
 * formatted address itself and hands POIs, roads and the address component to the sibling
 * converters in this package. A null source yields null.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.regeo.HLReGeoAddress

import java.io.Serializable

@Suppress("unused")
class HitchReGeoInfo(
    var formattedAddress: String? = null,
    var pois: List<HitchReGeoPoiInfo?>? = null,
    var addressComponent: HitchReGeoAddressComponentInfo? = null,
    var roads: List<HitchReGeoRoadInfo?>? = null
) : Serializable {

    companion object {
        fun convertReGeoAddress(address: HLReGeoAddress?): HitchReGeoInfo? {
            return if (address == null) {
                null
            } else {
                val reGeoInfo = HitchReGeoInfo()
                reGeoInfo.formattedAddress = address.formatAddress
                // An empty POI list leaves pois null rather than empty. Each element goes through
                // convertPoiItem, which turns a null element into a null entry.
                if (address.pois.isNotEmpty()) {
                    reGeoInfo.pois = address.pois.map {
                        HitchReGeoPoiInfo.convertPoiItem(it)
                    }
                }
                reGeoInfo.addressComponent = HitchReGeoAddressComponentInfo.convertAddressComponent(address)
                // Roads follow the same rule as POIs: an empty source list leaves the field null.
                if (address.roads.isNotEmpty()) {
                    reGeoInfo.roads = address.roads.map {
                        HitchReGeoRoadInfo.convertRoad(it)
                    }
                }
                reGeoInfo
            }
        }
    }
}
