package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @Description: 获取出发地列表
 */
@ActionValue("hitch.passenger.openCities")
class GetStartCitysRequest : HitchApiModel()
