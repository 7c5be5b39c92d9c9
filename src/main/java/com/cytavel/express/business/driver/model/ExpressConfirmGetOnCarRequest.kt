/*
 * Request model tagged with "hitch.deliver.driver.driverConfirmGetOnCar", carrying both journey
 * guids, the driver's address and two separate photo lists.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.driverConfirmGetOnCar")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressConfirmGetOnCarRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    var driverAddress: HitchRouteAddr? = null
    /**
     * Independent of driverPickUpPhotos, and both lists default to null.
     */
    var driverPhotos: List<String>? = null
    var driverPickUpPhotos: List<String>? = null
}
