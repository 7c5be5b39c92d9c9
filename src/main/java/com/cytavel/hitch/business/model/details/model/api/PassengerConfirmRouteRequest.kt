/*
 * Confirm-route request for a passenger that carries only the order GUID, which is null until set.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *  乘客确认接受车主路线
 */
@ActionValue(value = "hitch.passenger.confirmRoute")
class PassengerConfirmRouteRequest : HitchApiModel() {
    var orderGuid: String? = null
}
