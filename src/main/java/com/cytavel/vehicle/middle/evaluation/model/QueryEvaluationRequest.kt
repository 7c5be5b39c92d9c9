package com.cytavel.vehicle.middle.evaluation.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The evaluation given on a journey. */
@ActionValue("hitch.comment.evaluation.query")
class QueryEvaluationRequest : BaseApiModel() {
    var bizType: Int? = null
    var commentType: Int? = null
    var passengerJourneyId: String? = null
    var driverJourneyId: String? = null
}
