/*
 * Request for the hitch.notBear.publish.config action, carrying the trip's start and end
 * coordinates and an order id.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.notBear.publish.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxNotBearPublishConfigRequest : HitchApiModel() {
    /**
     * Coordinates are kept as strings, not numbers, and each starts null.
     */
    var startLat: String? = null
    var startLon: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var orderId: String? = null
}
