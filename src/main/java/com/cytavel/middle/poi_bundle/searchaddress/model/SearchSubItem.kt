/*
 * Models a sub-point of interest from the AMap search SDK, and Jackson ignores unknown properties
 * when deserializing it.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.poisearch.SubPoiItem
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchSubItem(
    var name: String? = "",
    var subName: String? = "",
    var lng: Double = 0.0,
    var lat: Double = 0.0,
    var poiId: String? = "",
    var longAddr: String? = ""
) : Serializable {

    /**
     * Overwrites this instance in place and returns it, and a null latLonPoint leaves both
     * coordinates at 0.0.
     */
    fun transSearchSubItem(subPoi: SubPoiItem): SearchSubItem {
        name = subPoi.title
        subName = subPoi.subName
        lat = subPoi.latLonPoint?.latitude ?: 0.0
        lng = subPoi.latLonPoint?.longitude ?: 0.0
        poiId = subPoi.poiId
        longAddr = subPoi.snippet
        return this
    }
}
