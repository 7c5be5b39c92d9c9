/*
 * Request for a virtual mobile number, identified by passenger journey id and role type, both of
 * which stay null until set.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.common.getVirtualMobile")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetVirtualMobileRequest : HitchApiModel() {
    var passengerJourneyId: String? = null
    var roleType: Int? = null
}
