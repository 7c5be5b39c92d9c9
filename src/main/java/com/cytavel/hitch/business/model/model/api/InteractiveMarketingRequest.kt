/*
 * Request tagged hitch.passenger.marketing.interactiveMarketing that carries two Long values, both
 * 0 until a caller assigns them.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.marketing.interactiveMarketing")
class InteractiveMarketingRequest : HitchApiModel() {

    var requestTime = 0L

    var residenceTime = 0L
}
