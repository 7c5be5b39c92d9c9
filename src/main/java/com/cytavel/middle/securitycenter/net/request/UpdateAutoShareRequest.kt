package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 更新自动授权行程分享: inner (同城) and cross (跨城) journeys keep their own status (0 off, 1 on)
 * and HH:mm window; fields left null are not sent.
 */
@ActionValue("usercenter.autoshare.update")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateAutoShareRequest : SCCommonApiModel() {
    var innerStatus: Int? = null
    var innerStartTime: String? = null
    var innerEndTime: String? = null
    var crossStatus: Int? = null
    var crossStartTime: String? = null
    var crossEndTime: String? = null
}
