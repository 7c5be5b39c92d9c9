/*
 * Holds a passenger order read from JSON: route endpoints, status codes, pricing, planned start
 * times as text and call options.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.details.model.entity.PassengerPriceInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxOrderInfoEntity {
    var allowSendMsg: Int = 0
    var distance: Int = 0
    var endPosition: HitchRouteAddr? = null
    var hasSupportVoiceCall: Boolean = false
    /**
     * Stays null when absent, while the other Int fields default to 0.
     */
    var instantType: Int? = null
    var intervalTime: Int = 0
    var passengerCount: Int = 0
    var poolStatus: Int = 0
    var priceInfo: PassengerPriceInfo? = null
    var startPosition: HitchRouteAddr? = null
    var status: Int = 0
    var passengerOrderNo = ""
    /**
     * Defaults to 1, not 0, when the key is missing.
     */
    var journeyType = 1
    var planStartTime = ""
    var startPlanStartTime = ""
    var endPlanStartTime = ""
    var virtualMobile = ""
    /**
     * This field and the next start at -1, so a value missing from the JSON stays apart from 0 or
     * 1.
     */
    var hasPostPay = -1
    var hasPayPostOrder = -1
    var phoneCallSubtitle: String? = ""
    var voiceCallSubtitle: String? = ""
}
