/*
 * Holds one saved address decoded from JSON, with coordinates kept as strings and an integer
 * address type.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored rather than failing decoding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrequentAddress(
    var lon: String? = "",
    var lat: String? = "",
    var longAddr: String? = "",
    var shortAddr: String? = "",
    var cityCode: String? = "",
    var cityName: String? = "",
    var adCode: String? = "",
    var poiId: String? = "",
    var addrType: Int = 0
)
