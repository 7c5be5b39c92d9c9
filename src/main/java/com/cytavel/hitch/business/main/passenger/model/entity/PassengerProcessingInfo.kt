package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every constructor parameter has a default, so a no-argument constructor exists for Jackson.
 * Unknown JSON fields are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerProcessingInfo(
        var orderGuid: String = "",
        var planStartTime: String = "",
        var startPlanStartTime: Long? = -1,
        var endPlanStartTime: Long? = -1,
        var status: Int = 0,
        var poolStatus: Int = 0,
        var needPayBlamed: Boolean = false,//是否需要支付违约金
        var blameAmount: Int = 0,//违约金金额
        var startPosition: HitchRouteAddr? = null,
        var endPosition: HitchRouteAddr? = null,
        var driverId: String = "",
        var showRedPoint: Boolean = false,
        var hasPostPay: Int = -1,
        var journeyType: Int = 1,
        var instantType: Int = 0,
        var onBoardTime: Long = 0
) : Serializable {
    /** The start time as the server words it for the order card. */
    var planStartTimeStr: String? = null
    /**
     * Properties declared in the body are left out of equals, hashCode, toString and copy.
     */
    var departureSoon: Boolean = false
    var fusionDiffPayDetailText: String? = null
    var fusionDiffPayPublishText: String? = null
    var titleText: String? = null
    var highwayOrder = false
    /** The assigned driver's name; blank while no driver has taken the journey (the eco security centre reads it). */
    var driverName: String? = null
}
