package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  乘客订单小助手
 */
@ActionValue(value = "hitch.passenger.commuterAssistantDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCommuterAssistantDetailRequest : HitchApiModel() {
}
