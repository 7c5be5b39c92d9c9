package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 获取城市列表 (包含起点和终点)
 */
@ActionValue("hitch.common.startEndAllCities")
class GetEndCityRequest : HitchApiModel()
