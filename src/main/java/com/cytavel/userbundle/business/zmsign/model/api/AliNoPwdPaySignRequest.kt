package com.cytavel.userbundle.business.zmsign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the Alipay sign url of a password-free payment agreement for a scene. */
@ActionValue("user.ali.nopwdpay.sign")
class AliNoPwdPaySignRequest : BaseApiModel() {
    /** Where Alipay returns to once the user has signed or given up. */
    var aliPayReturnUrl: String? = null
    var sceneType: String? = null
}
