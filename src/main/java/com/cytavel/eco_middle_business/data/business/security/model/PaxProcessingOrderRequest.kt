package com.cytavel.eco_middle_business.data.business.security.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客进行中行程: the passenger's running journeys of the given journey type.
 */
@ActionValue("hitch.passenger.processingRouteList")
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxProcessingOrderRequest(journeyType: Int) : HitchApiModel() {
    var journeyTypeList: IntArray? = intArrayOf(journeyType)
}
