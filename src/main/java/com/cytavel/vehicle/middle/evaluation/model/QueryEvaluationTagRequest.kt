package com.cytavel.vehicle.middle.evaluation.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The tags that a business and an evaluator type may give, by score. */
@ActionValue("hitch.comment.evaluation.tags")
class QueryEvaluationTagRequest : BaseApiModel() {
    var bizType: Int? = null
    var commentType: Int? = null
}
