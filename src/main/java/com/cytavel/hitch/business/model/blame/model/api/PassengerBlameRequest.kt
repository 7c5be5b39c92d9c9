/*
 * Passenger-side claimResponsibility request, identified by a single passenger journey id that
 * defaults to an empty string.
 */
package com.cytavel.hitch.business.model.blame.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.claimResponsibility")
class PassengerBlameRequest:HitchApiModel(){
    var passengerJourneyGuid: String = ""//乘客行程编号	String	行程编号
}
