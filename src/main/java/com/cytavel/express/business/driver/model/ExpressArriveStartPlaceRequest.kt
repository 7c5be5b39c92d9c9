/*
 * Request model tagged with the "hitch.deliver.driver.arrivePaxStartPlace" action, carrying the
 * passenger and driver journey guids and the driver's address.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.arrivePaxStartPlace")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressArriveStartPlaceRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    /**
     * All three fields default to null.
     */
    var driverAddress: HitchRouteAddr? = null
}
