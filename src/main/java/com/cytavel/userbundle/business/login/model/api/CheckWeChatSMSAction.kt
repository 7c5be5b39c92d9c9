package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks whether the WeChat login of that token may skip the SMS code. */
@ActionValue("user.auth.checkWechatSms")
class CheckWeChatSMSAction(var weChatToken: String?) : BaseApiModel()
