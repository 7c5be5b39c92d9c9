/*
 * Mutable Serializable bean describing one saved route; every field starts as null or zero, so a
 * no-argument constructor can build it and callers fill it field by field.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FrequentRouteEntity:Serializable {
    var guid: String? = null
    var routeName: String? = null
    var startAddress: HitchRouteAddr? = null
    var endAddress: HitchRouteAddr? = null
    var departureTime: String? = null
    var distance: Int = 0
    var waitingTime: Long = 0L
    var passengerCount: Int = 0
    var roleType: Int = 0
    var alertSwitch: Int = 0
    var sourceType: Int = 0
    var bearHighWayFeeType: Int = 0
    var allowCarpoolStatus: Int = 0
    var bizType: Int = 0
}
