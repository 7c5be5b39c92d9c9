package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Asks which crowd strategy the user falls in for the ad delivery deliveryId.
 */
@ActionValue(value = "hitch.passenger.adCrowdScene")
class AdCrowdSceneRequest(
    var deliveryId: String? = null
) : HitchApiModel()
