/*
 * One position sample, with latitude, longitude and timestamp kept as strings that are empty by
 * default.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class LatestPositionItem(
    var lat: String = "",
    var lon: String = "",
    var timestamp: String = ""
)
