package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * What a review box is asked for: the business line (bizType picks the gateway client, "ecotaxi"
 * the eco requests), the order and where the box shows.
 */
class ReviewParamEntity(
    var bizType: String = "",
    var orderGuid: String = "",
    var positionCode: Int = 1,
    var userType: Int = 1,
    var journeyLineId: String = "",
    var paxOrderIdList: List<String>? = null,
    var usedHelloNavigator: Boolean? = null,
    var source: Int? = null,
    var hitchRate: Int? = null,
    var packageId: String? = null
)
