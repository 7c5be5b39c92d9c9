/*
 * Request that asks the remote action for a rate computed from one driver order and one passenger
 * order.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.calculate.hitch.rate")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetHitchRateRequest : HitchApiModel() {

    /**
     * Set this and passengerOrderGuid together; each one names half of the pair being rated.
     */
    var driverOrderGuid: String? = null

    var passengerOrderGuid: String? = null
}
