/*
 * Request model tagged with hitch.im.user.nickname; its three id fields start as null while
 * journeyType starts at 0, and unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.im.user.nickname")
class HitchImNicknameRequest: HitchApiModel() {

    var userNewId: String? = null

    var orderGuid: String? = null

    var senderUserNewId: String? = null
    
    var journeyType: Int? = 0
}
