package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取加入面包平台的文案——乘客
 */

@ActionValue("blame.delay.processing.popups")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerPlatformJoinContentRequest:HitchApiModel() {

    // 乘客行程guid
    var paxJourneyGuid:String? = ""

    // 用户身份
    var roleType:Int = 1
}
