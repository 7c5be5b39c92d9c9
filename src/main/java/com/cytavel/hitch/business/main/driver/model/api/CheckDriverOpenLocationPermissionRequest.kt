package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks whether the driver must be told to allow location all the time for this journey and order.
 */
@ActionValue("hitch.driver.checkOpenLocationPermission")
@JsonIgnoreProperties(ignoreUnknown = true)
class CheckDriverOpenLocationPermissionRequest : HitchApiModel() {
    var sceneType: Int = 0
    var driverJourneyGuid: String = ""
    var paxOrderGuid: String = ""
}
