/*
 * Request for the pop-up window action. roleType defaults to 1, and callers may change it.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.popUpWindow")
class GetRouteWindowInfoRequest(
    var roleType: Int = 1
) : HitchApiModel()
