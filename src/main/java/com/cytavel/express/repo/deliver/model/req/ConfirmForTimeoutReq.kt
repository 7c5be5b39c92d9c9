/*
 * Request model for the passenger timeout-confirmation action; it sends only the journey id.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.ConfirmForTimeOut")
class ConfirmForTimeoutReq(
    // 行程号
    val paxJourneyGuid: String = ""
) : HitchApiModel()
