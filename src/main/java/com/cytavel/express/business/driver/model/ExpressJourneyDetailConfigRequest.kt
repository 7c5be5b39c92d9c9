/*
 * Request model with two string fields, tagged with the action "goods.journey.detail.config"; both
 * default to empty strings rather than null.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("goods.journey.detail.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressJourneyDetailConfigRequest : HitchApiModel() {

    var userNewId: String = ""
    var passengerJourneyGuid: String = ""
}
