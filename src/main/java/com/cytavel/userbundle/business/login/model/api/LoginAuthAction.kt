package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * An Alipay login: the auth code from the Alipay app (or, after a code check, the Alipay user-info
 * token with the mobile and its SMS code).
 */
@ActionValue("user.auth.appAlipayLogin")
class LoginAuthAction(
    var authCode: String?,
    var channel: String?,
    var campaignMsg: String?
) : BaseApiModel() {
    var aliPayUserInfoToken: String? = null
    var smsCode: String? = null
    var mobile: String? = null
    var loginGuid: String? = UserLoginUbt.loginGuid
}
