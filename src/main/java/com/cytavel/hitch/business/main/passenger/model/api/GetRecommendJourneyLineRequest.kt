/*
 * Requests a recommended journey line. roleType and startAddress are nullable vars that default to
 * null, so an instance can be created empty and filled in later.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.getRecommendJourneyLine")
class GetRecommendJourneyLineRequest(
    var roleType:Int? = null,
    var startAddress: HitchRouteAddress? = null
) : HitchApiModel()
