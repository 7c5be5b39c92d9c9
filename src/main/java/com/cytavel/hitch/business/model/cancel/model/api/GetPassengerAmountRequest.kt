/*
 * Passenger blame-amount request carrying only the order guid, empty by default.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.getBlameAmount")
class GetPassengerAmountRequest : HitchApiModel() {

    var orderGuid:String = ""
}
