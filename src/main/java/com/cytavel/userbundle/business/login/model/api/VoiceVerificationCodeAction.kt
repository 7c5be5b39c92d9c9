/*
 * Request model whose ActionValue names the voice-code send call: mobile is fixed at construction,
 * and challenge is set afterwards.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(val mobile: String? = null) :
    BaseApiModel() {

    var challenge: String? = null
}
