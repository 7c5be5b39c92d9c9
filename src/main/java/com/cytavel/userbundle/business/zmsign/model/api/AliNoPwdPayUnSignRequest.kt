package com.cytavel.userbundle.business.zmsign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Cancels the password-free payment agreement of a scene. */
@ActionValue("user.ali.nopwdpay.unsign")
class AliNoPwdPayUnSignRequest : BaseApiModel() {
    var sceneType: String? = null
}
