/*
 * Request the driver sends to remind a passenger to confirm, carrying the passenger journey id,
 * the current order status and the push message type.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.remindPassengerConfirm")
@JsonIgnoreProperties(ignoreUnknown = true)
class RemindPassengerConfirmRequest : HitchApiModel(){
    var paxJourneyGuid: String? = null
    var orderStatus: Int?=null
    var needPushMsgType: String? = null
}
