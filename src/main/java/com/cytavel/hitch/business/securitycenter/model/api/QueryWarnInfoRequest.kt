package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Description: 查询行程报警信息
 */
@ActionValue(value = "hitch.safe.queryWarnInfo")
data class QueryWarnInfoRequest(
    //安心行程guid
    val paxJourneyGuid: String
) : HitchApiModel()
