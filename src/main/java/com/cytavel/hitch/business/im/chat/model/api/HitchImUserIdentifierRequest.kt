/*
 * Carries a sender user ID and a journey type for the hitch.im.user.identifier action.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.user.identifier")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImUserIdentifierRequest : HitchApiModel() {
    var senderUserNewId: String? = null     //发送者用户ID
    /**
     * Nullable, but defaults to 0 rather than null.
     */
    var journeyType: Int?=0                          //行程类型
}
