/*
 * Pairs a driver-side order with the passenger's own order in one JSON object, skipping unknown
 * keys.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxCheckDriverOrderInfoEntity {

    /**
     * Either order stays null when its key is absent.
     */
    var driverOrderInfo: PassengerMatchOrderInfo? = null
    var passengerOrderInfo: HitchPaxOrderInfoEntity? = null

}
