package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc 获取安心保障信息接口
 */
@ActionValue(value = "com.cytavel.ecosafe.getSafeGuaranteeInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetSafeGuaranteeRequest(
    //行程GUID
    val paxJourneyGuid: String
) : HitchApiModel() {
}
