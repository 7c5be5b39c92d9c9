package com.cytavel.hitch.business.model.passenger.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 获取乘客页面信息
 */
@ActionValue(value = "hitch.passenger.selectPaxInfoByUserNewId")
class HitchGetPassengerPageInfoRequest(var paxUserNewId: String? = null) : HitchApiModel()
