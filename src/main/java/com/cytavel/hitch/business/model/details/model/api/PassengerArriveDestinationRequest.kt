/*
 * Confirm-reach-destination request for a passenger, keyed by one nullable order GUID.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *  <pre>
 *     @desc   :乘客送达终点
 * </pre>
 */
@ActionValue(value = "hitch.passenger.paxConfirmReachDestination")
class PassengerArriveDestinationRequest : HitchApiModel() {
    /**
     * Null until set by the caller.
     */
    var orderGuid: String? = null
}
