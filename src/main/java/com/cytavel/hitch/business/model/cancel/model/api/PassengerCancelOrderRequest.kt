/*
 * Passenger cancel request for one journey, with a reason, an order status and a decline flag;
 * cancelType stays null unless set, for example to CANCEL_TYPE_AUTO.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCancelOrderRequest : HitchApiModel() {

    /**
     * [CANCEL_TYPE_AUTO]自动退单
     */
    var cancelType: Int? = null

    var declineCancel: Boolean = false

    var orderStatus: Int = 0

    var journeyGuid: String = ""

    var cancelReason: String = ""

    companion object {
        /**
         * Value 2, the only cancel type named here.
         */
        const val CANCEL_TYPE_AUTO = 2
    }
}
