/*
 * Journey-line list request whose only field, roleType, is fixed at construction and defaults to
 * 1.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.journeyLineList")
class HitchRouteListRequest(val roleType: Int = 1): HitchApiModel()
