/*
 * Request model under action hitch.driver.closeAutoReceive, ignoring unknown JSON properties on
 * read.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.closeAutoReceive")
@JsonIgnoreProperties(ignoreUnknown = true)
class CloseAutoReceiveRequest : HitchApiModel() {
    /**
     * Non-null here, unlike the same field in AutoReceiveDetailRequest.
     */
    var driverJourneyGuid: String = ""
    var type: String = "0"
    var journeyLineId: String = ""
}
