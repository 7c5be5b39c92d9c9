/*
 * Confirm-get-on-car request for a passenger, with the order GUID and the passenger's position.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * <pre>
 *     @desc   ：乘客确认上车请求体
 * </pre>
 */
@ActionValue(value = "hitch.passenger.paxConfirmGetOnCar")
class PassengerGetOnCarRequest : HitchApiModel() {
    var orderGuid: String? = null
    /**
     * Coordinates are held as strings and are null until set.
     */
    var paxLat: String? = null
    var paxLon: String? = null
}
