/*
 * Request model pairing a driver journey id with a page session id, both nullable and starting
 * null.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties when reading this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.driver.pickPackageOrderByDriverOrder")
class PackageOrderByDriverOrderRequest : HitchApiModel() {
    var driverJourneyId: String? = null
    var pageSessionId: String? = null
}
