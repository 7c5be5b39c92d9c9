package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取自动授权分享信息
 */
@ActionValue("usercenter.autoshare.info")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAutoShareRequest(var journeyType: Int) : SCCommonApiModel()
