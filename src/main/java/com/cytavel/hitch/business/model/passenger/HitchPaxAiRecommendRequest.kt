package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the AI recommendation banner (a DSL page and its data) of a passenger journey.
 */
@ActionValue(value = "hitch.passenger.aiRecommend")
class HitchPaxAiRecommendRequest(
    var paxJourneyGuid: String? = null
) : HitchApiModel()
