/*
 * A serializable sub-point of a place, with every field an optional string, that can be turned
 * into a full HLPHPOIAddress. transformToPoiAddress takes region codes and names, distance,
 * source, type and business area from the parent address, and the text and coordinate fields from
 * the sub-point. generatePoiAddress builds on that result and also links the parent, the sibling
 * list and a ranking onto it.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

data class HLPHPOISubAddress(val name: String? = null,
                             val longitude: String? = null,
                             val latitude: String? = null,
                             val poiId: String? = null,
                             val choosePercent: String? = null,
                             val longName: String? = null,
                             val address: String? = null,
                             val subType: String? = null) : Serializable {

    /**
     * shortAddr is filled from longName, not name. Name, choosePercent and subType are not carried
     * into the result.
     */
    fun transformToPoiAddress(parentPoiAddress: HLPHPOIAddress): HLPHPOIAddress {
        return HLPHPOIAddress(
            adCode = parentPoiAddress.adCode,
            adName = parentPoiAddress.adName,
            cityCode = parentPoiAddress.cityCode,
            cityName = parentPoiAddress.cityName,
            shortAddr = longName,
            longAddr = address,
            longitude = longitude,
            latitude = latitude,
            poiId = poiId,
            distance = parentPoiAddress.distance,
            poiSource = parentPoiAddress.poiSource,
            poiType = parentPoiAddress.poiType,
            businessArea = parentPoiAddress.businessArea
        )
    }

    fun generatePoiAddress(parentPoiAddress: HLPHPOIAddress,
                           siblingPois: List<HLPHPOISubAddress>?,
                           ranking: Int?): HLPHPOIAddress {
        val poiAddress = transformToPoiAddress(parentPoiAddress)
        // These are assigned after the object is built. The parent and the sibling list are stored
        // as references, so the result and its caller share those instances.
        poiAddress.apply {
            this.parentPoiAddress = parentPoiAddress
            this.siblingPois = siblingPois
            this.ranking = ranking
        }
        return poiAddress
    }
}
