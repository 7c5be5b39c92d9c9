package com.cytavel.hitch.business.model.evaluate.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.networking.http.core.ActionValue

/**
 * Sends an evaluation of a journey (commentType 1 passenger, 2 driver).
 */
@ActionValue("hitch.common.comment")
class DoEvaluateRequest : HitchApiModel() {
    var commentType: Int = 0
    var journeyId: String = ""
    var driverJourneyId: String = ""
    var commentScore: Int = 0
    var commentContent: String = ""
    var commentTags: ArrayList<EvaluateTag> = arrayListOf()
    var passengerId: String = ""
    var driverId: String = ""
}
