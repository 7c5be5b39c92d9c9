/*
 * Request model tagged with hitch.im.getQuickMessageTemps; role and bizType both default to 1 and
 * orderGuid to empty, and unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.getQuickMessageTemps")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchGetImQuickListRequest :HitchApiModel(){
    var role : Int = 1
    var orderGuid : String = ""
    var bizType : Int = 1
}
