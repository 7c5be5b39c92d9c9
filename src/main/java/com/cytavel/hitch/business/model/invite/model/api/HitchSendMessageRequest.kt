/*
 * Request for the action "hitch.market.sendMsg"; unknown JSON properties are ignored, and each
 * field defaults to an empty string instead of null.
 */
package com.cytavel.hitch.business.model.invite.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * desc :   发送邀请短信
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.market.sendMsg")
class HitchSendMessageRequest(
) :HitchApiModel(){
    /**
     * Empty until the caller assigns it.
     */
    var mobilePhone:String = ""
    var targetUrl:String = ""
    var activityGuid:String = ""
    var inviteMobilePhone:String = "" //邀请人手机号
    var inviterGuid:String = "" //邀请人guid
}
