/*
 * Mutable Jackson target for cross-city discovery results: a total count plus two nullable lists.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverDiscoverAcrossCity {
    var total = 0
    var citywidePassengers: ArrayList<CityWidePassengers>? = null
    var recommendCity: ArrayList<RecommendCity>? = null


}
