package com.cytavel.hitch.business.model.evaluate.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.networking.http.core.ActionValue

/**
 * Submits one evaluation of a journey (commentType 1: by the passenger, 2: by the driver).
 */
@ActionValue("hitch.common.doEvaluate")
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
