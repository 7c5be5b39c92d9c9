package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 点击确认，是否加入面包平台请求——乘客
 */
@ActionValue("blame.delay.apply.submit")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerVerifyPlatformJoinRequest:HitchApiModel() {

    // 乘客行程guid
    var paxJourneyGuid:String? = ""

    // 用户身份
    var roleType:Int = 1
}
