package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Passengers a driver may discover: crossCity 0 nearby in the city, 1 across cities, of the given journey types.
 */
@ActionValue("hitch.driver.discover")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverDiscoverRequest : HitchApiModel() {
    var crossCity: Int = 0
    var journeyTypeList: IntArray = intArrayOf()
}
