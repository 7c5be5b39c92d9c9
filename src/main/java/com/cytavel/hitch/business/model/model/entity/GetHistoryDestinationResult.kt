/*
 * Wraps a decoded list of past destinations, null when the JSON omits it; each entry carries text
 * fields, a distance and a nested coordinate pair.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GetHistoryDestinationResult(
    var list: List<HistoryDestination>? = null
) {
    /**
     * Missing keys fall back to empty strings, zero distance and a 0.0, 0.0 location.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class HistoryDestination(
        var address: String = "",
        var city: String = "",
        var distance: Int = 0,
        var uid: String = "",
        var location: Location = Location(0.0, 0.0),
        var citycode: String = "",
        var adcode: String = "",
        var district: String = "",
        var type: String = "",
        var name: String = ""
    ) {
        @JsonIgnoreProperties(ignoreUnknown = true)
        data class Location(
            var longitude: Double = 0.0,
            var latitude: Double = 0.0
        )
    }
}
