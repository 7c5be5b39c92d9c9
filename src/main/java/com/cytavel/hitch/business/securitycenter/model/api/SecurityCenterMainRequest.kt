package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 安心中心信息接口
 */
@ActionValue(value = "com.cytavel.ecosafe.securityCenterTips")
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterMainRequest(
    // 用户身份
    val userType: Int = 0
) : HitchApiModel() {

}
