/*
 * Request model for the "hitch.im.innerpush.clear" action, carrying the msgId of one in-app push.
 */
package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.innerpush.clear")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImInnerPushClearRequest : HitchApiModel() {
    var msgId: String? = ""
}
