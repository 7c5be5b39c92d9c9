package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全中心主页面的列表信息
 */
@ActionValue("com.cytavel.ecosafe.securityCenterTips")
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterMainRequest(var userType: Int = 0, var journeyType: Int = 0) : SCCommonApiModel()
