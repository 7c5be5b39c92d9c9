package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 生态评论框: the review box of an eco journey at a position.
 * The tree names no action for it; this one follows the review actions of the eco gateway.
 */
@ActionValue("eco.publicReview.getReviewInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class EcoGetReviewInfoRequest : BaseApiModel() {
    var journeyGuid: String = ""
    var positionCode: Int = 1
}
