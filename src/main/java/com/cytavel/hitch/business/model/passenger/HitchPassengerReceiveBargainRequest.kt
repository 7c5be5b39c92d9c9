/*
 * Request to accept a bargain, naming the passenger journey, the driver journey and the bargain
 * order.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.receiveBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerReceiveBargainRequest : HitchApiModel() {
    /**
     * All three IDs default to null until the caller sets them.
     */
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    // 谈判订单号
    var bargainOrderNo: String? = null
}
