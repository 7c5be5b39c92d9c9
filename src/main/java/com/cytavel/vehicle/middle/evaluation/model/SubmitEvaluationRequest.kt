package com.cytavel.vehicle.middle.evaluation.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Gives an evaluation on a journey; tag holds the checked tags joined by commas. */
@ActionValue("hitch.comment.evaluation.submit")
class SubmitEvaluationRequest : BaseApiModel() {
    var score: Int? = null
    var comment: String? = null
    var tag: String? = null
    var bizType: Int? = null
    var commentType: Int? = null
    var passengerJourneyId: String? = null
    var driverJourneyId: String? = null
    var passengerId: String? = null
    var driverId: String? = null
}
