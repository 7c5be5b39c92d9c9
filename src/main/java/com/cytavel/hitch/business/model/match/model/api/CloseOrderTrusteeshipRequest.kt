/*
 * Request under action hitch.driver.closePassiveReceive with one field; unknown JSON properties
 * are ignored.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.closePassiveReceive")
@JsonIgnoreProperties(ignoreUnknown = true)
class CloseOrderTrusteeshipRequest : HitchApiModel() {

    /**
     * Defaults to null, not empty string.
     */
    var driverJourneyGuid: String? = null
}
