package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sends a login code by SMS to the mobile; challenge is the passed swipe captcha's, when one was
 * asked for; type "1" is a login code.
 */
@ActionValue("user.account.sendCodeV2")
class CaptchaAction(var challenge: String?, var mobile: String?, var type: String?) : BaseApiModel()
