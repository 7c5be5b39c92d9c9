package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 安心中心订单信息接口
 */
@ActionValue(value = "com.cytavel.ecosafe.getCurrentSafetyItems")
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterOrderRequest(
    // 订单guid
    val orderGuid: String,
    // 用户身份
    val userType: Int
) : HitchApiModel() {

}
