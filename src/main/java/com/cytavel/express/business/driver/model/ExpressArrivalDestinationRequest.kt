/*
 * Request model tagged with the "hitch.deliver.driver.arrivalDestination" action, carrying both
 * journey guids, the driver's address and a list of delivery photo strings.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.arrivalDestination")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressArrivalDestinationRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    var driverAddress: HitchRouteAddr? = null
    /**
     * Null, not empty, when no photos are set.
     */
    var driverDeliveryPhotos: List<String>? = null
}
