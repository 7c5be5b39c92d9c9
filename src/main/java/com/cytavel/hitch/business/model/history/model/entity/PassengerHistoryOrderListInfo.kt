package com.cytavel.hitch.business.model.history.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 * Every parameter has a default, so a no-argument constructor also exists. All fields are var, so
 * mutating one changes equals and hashCode, which breaks hash-based lookups.
 */
data class PassengerHistoryOrderListInfo(
    var orderGuid: String = "",
    var status: Int = 0,
    var poolStatus: Int? = null,
    var passengerFarePrice: Int = 0,
    var passengerProPayPrice: Int = 0,
    var needPayBlamed: Boolean = false,
    var blameAmount: Int = 0,
    var startPosition: HitchRouteAddr? = null,
    var endPosition: HitchRouteAddr? = null,
    var driverInfo: DriverInfo? = null,
    var planStartTime: String? = null,
    /** The start time as the server words it; when present the lists show it instead of planStartTime. */
    var planStartTimeStr: String? = null,
    /** With belongType 2 the row opens this page instead of the order detail. */
    var detailUrl: String? = null,
    var belongType: Int = 0,
    /** Handed to the order detail, which picks its product-centre tab by it. */
    var productCenterTabType: Int? = null,
    var startPlanStartTime: Long = -1,
    var endPlanStartTime: Long = -1,
    var hasPostPay: Int = -1,
    var hasPayPostOrder: Int = -1,
    var journeyType: Int = 1,
    var stationType : Int = 0
) {
    // Not part of equals/hashCode/toString/copy
    var waitReceiveNewPageUrl: String? = null
}
