/*
 * Voice call message for Jackson; unknown JSON fields are ignored and every property has a
 * default.
 */
package com.cytavel.hitch.business.im.call.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImVoiceCallMessage (
        var voiceChatType:Int=0,
        var connectedTime:String?="",
        var orderGuid:String?=""
)
