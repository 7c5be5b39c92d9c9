package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Destinations recommended to a driver starting in startCityCode; requestType counts the tries.
 */
@ActionValue("hitch.driver.getRecommendDestinations")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverGetRecommendDestinationsRequest : HitchApiModel() {
    var requestType: Int = 0
    var startCityCode: String? = null
    var recentFilterList: List<Any>? = null
}
