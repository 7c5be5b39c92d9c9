/*
 * Request model for a messaging token for one user guid, with a flag to ask for a new token.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.getRongyunToken")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchGetImTokenRequest : HitchApiModel() {

    /* 是否重新获取 */
    var refresh = false

    var userGuid = ""
}
