/*
 * Request model holding only paxJourneyGuid, which is empty by default. Jackson ignores unknown
 * JSON properties when deserializing it.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.recordReceiveOrderPopupSign")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdatePaxReceiveOrderDialogSignRequest : HitchApiModel() {
    var paxJourneyGuid = ""
}
