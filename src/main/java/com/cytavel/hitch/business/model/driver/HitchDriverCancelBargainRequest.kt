/*
 * Request for the hitch.driver.cancelBargain action carrying paxJourneyGuid, driverJourneyGuid and
 * bargainOrderNo, each null until the caller sets it.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.cancelBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
 class HitchDriverCancelBargainRequest ( ) : HitchApiModel(){
    var paxJourneyGuid: String? =null
    var driverJourneyGuid: String? =null
    var bargainOrderNo: String? = null
}
