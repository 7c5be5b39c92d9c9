/*
 * Holds one serializable place record: identifiers, name and address, region and city codes and
 * names, coordinates, child items, flags and quick-reply fields; all fields are mutable with
 * non-null defaults except sugName.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of making Jackson deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SearchHisInfo : Serializable {

    var id: Long = 0
    var guid: String? = ""
    var name: String? = ""
    var address: String? = ""
    var adCode: String? = ""
    var adName: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
    var poiId: String? = ""
    var type: String? = ""
    /**
     * Starts as an empty list, so callers can append without a null check.
     */
    var subPois: MutableList<SearchSubItem> = ArrayList()
    var addrType: Int = 0
    var inCity: Boolean = false
    var distance: Int = 0
    var recommend: Boolean = false
    /**
     * Unlike the other text fields, this one is non-nullable.
     */
    var businessArea: String = ""

    /** As a quick reply: the suggested text, its id and the time span it was shown in. */
    var sugName: String? = null
    var uuid: String? = ""
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0
}
