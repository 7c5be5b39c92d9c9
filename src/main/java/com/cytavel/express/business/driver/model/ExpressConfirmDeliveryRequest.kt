/*
 * Request model tagged with "hitch.deliver.driver.confirmDelivery", carrying both journey guids
 * and an SMS code.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.confirmDelivery")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressConfirmDeliveryRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    /**
     * Null until set, and no format or length is checked here.
     */
    var smsCode: String? = null
}
