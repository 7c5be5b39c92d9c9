/*
 * Request model tagged with "hitch.deliver.driver.getDeliveryCodeNum", carrying one journey guid.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.getDeliveryCodeNum")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressGetDeliveryCodeNumRequest : HitchApiModel() {
    /**
     * Null by default, unlike the empty-string guids in the sibling requests.
     */
    var journeyGuid: String? = null
}
