package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @desc 记录拨打110行为的接口
 */
@ActionValue(value = "hitch.safe.saveCallPoliceInfo")
data class SaveCallPoliceRequest(
    //行程GUID
    val paxJourneyGuid : String,
    //类型
    val type : Int
) : HitchApiModel()
