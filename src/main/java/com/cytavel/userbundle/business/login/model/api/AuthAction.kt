package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the signed order string that a third-party (Alipay, WeChat) login starts from. */
@ActionValue("user.account.authInfo")
class AuthAction : BaseApiModel()
