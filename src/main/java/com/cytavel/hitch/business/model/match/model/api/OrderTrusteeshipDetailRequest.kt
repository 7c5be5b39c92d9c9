/*
 * Request model for a trusteeship detail lookup, sending the driver's start and end coordinates,
 * city codes and journey id.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties when reading this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.driver.passiveReceiveDetail")
class OrderTrusteeshipDetailRequest : HitchApiModel() {
    /**
     * Coordinates travel as strings, not numbers, and all fields start null.
     */
    var startLat: String? = null // 司机出发点纬度
    var startLon: String? = null // 司机出发点经度
    var endLat: String? = null // 司机目的地纬度
    var endLon: String? = null // 司机目的地经度
    var startCityCode: String? = null
    var endCityCode: String? = null
    var driverJourneyGuid: String? = null
}
