/*
 * A request body for the hitch.common.sendSmsCode action that carries the target mobile, capText
 * and a versionFlag preset to "new". Its businessType defaults to 1, the same value as
 * USER_VERIFY_PHONE.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.sendSmsCode")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchSendSmsCodeRequest : HitchApiModel() {

    companion object {
        const val USER_VERIFY_PHONE = 1
    }


    var mobile: String = ""

    var businessType: Int = 1

    var versionFlag: String = "new"

    var capText: String = ""
}
