package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 生态提交评价选项: the choice (problemChoiceIndex) for question problemGuid of an eco journey's review.
 * The tree names no action for it; this one follows the review actions of the eco gateway.
 */
@ActionValue("eco.publicReview.optReviewInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class EcoOptReviewInfoRequest : BaseApiModel() {
    var journeyGuid: String = ""
    var positionCode: Int = 1
    var problemGuid: String = ""
    var problemStyle: String = ""
    var problemChoiceIndex: Int = -1
}
