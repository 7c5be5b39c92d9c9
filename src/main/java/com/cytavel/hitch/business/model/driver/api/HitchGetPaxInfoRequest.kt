/*
 * Request model bound to the action hitch.driver.getPassengerInfo, with a single paxNewId
 * defaulting to null.
 */
package com.cytavel.hitch.business.model.driver.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.getPassengerInfo")
class HitchGetPaxInfoRequest : HitchApiModel() {
    var paxNewId: String? = null
}
