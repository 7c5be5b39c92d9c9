package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 评论选项: the option chosen (selectIndex) for question qid of an order's review.
 * The tree names no action for it; this one follows the review actions of the hitch gateway.
 */
@ActionValue("hitch.publicReview.optReviewInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class OptReviewInfoRequest : BaseApiModel() {
    var orderGuid: String = ""
    var qid: String = ""
    var selectIndex: Int = -1
    var problemStyle: String = ""
    var positionCode: Int = 1
    var userType: Int = 1
    var journeyLineId: String = ""
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
