/*
 * Cancel counterpart of PassengerBlameRequest with the same single journey id; unknown JSON
 * properties are ignored when Jackson deserializes it.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.cancelResponsibility")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCancelBlameRequest :HitchApiModel(){
    var passengerJourneyGuid: String = ""//乘客行程编号	String	行程编号
}
