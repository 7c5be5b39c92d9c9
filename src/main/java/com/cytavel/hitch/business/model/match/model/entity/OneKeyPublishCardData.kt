package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's one-key publish card: a recommended destination, start time and passenger count that
 * one tap publishes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OneKeyPublishCardData : Serializable {
    var endAddressInfo: HitchRouteAddr? = null
    var endShortAddr: String? = null
    var endAddressType: Int? = null
    var startCityName: String? = null
    var cardInsertIndex: Int? = null
    var recommendPassengerNum: Int = 0
    var earliestStartTimeConfig: EarliestStartTimeConfig? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class EarliestStartTimeConfig : Serializable {
        var recommendEarliestStartTime: Long? = null
    }
}
