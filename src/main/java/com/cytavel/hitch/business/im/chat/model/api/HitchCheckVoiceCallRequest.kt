/*
 * Request model tagged with hitch.im.checkVoiceCall; the order, sender, target and statusType
 * fields are all nullable and start as null, and unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.im.checkVoiceCall")
class HitchCheckVoiceCallRequest : HitchApiModel(){

    var orderGuid: String? = null
    var senderUserNewId: String? = null
    var targetUserNewId: String? = null

    var statusType : String? =null
}
