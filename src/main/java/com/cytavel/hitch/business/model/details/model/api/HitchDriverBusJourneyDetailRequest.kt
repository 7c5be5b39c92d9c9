package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车主行程详情
 */
@ActionValue("hitch.driver.bus.journeyDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverBusJourneyDetailRequest: HitchApiModel() {
    /**
     * 行程ID
     */
    var journeyId : String  = ""
}
