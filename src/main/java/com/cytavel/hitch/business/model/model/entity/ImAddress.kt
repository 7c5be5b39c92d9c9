/*
 * Location record with longitude and latitude kept as nullable strings, plus short address, city
 * code, city name and area code; ImInvitationMessage uses it for its start and end positions.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips unknown JSON keys here instead of failing; lon, lat and adCode stay null when
 * absent, while the other fields default to empty strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImAddress(
    var lon: String? = null,
    var lat: String? = null,
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String? = null
) : Serializable
