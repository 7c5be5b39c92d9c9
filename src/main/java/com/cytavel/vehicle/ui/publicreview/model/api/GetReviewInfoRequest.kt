package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论框: the review box for an order at a position (1 scan, 2 hitch order dialog).
 * The tree names no action for it; this one follows the review actions of the hitch gateway.
 */
@ActionValue("hitch.publicReview.getReviewInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetReviewInfoRequest : BaseApiModel() {
    var orderGuid: String = ""
    var positionCode: Int = 1
    var userType: Int = 1
    var journeyLineId: String = ""
    var paxOrderIdList: List<String>? = null
    var usedHelloNavigator: Boolean? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
