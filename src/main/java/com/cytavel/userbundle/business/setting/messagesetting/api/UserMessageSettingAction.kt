package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's message settings of one channel (type: "PUSH" or "TOAST") in one app.
 */
@ActionValue("user.message.querySettings")
class UserMessageSettingAction(val userNewId: Long, val appName: String, val type: String) : BaseApiModel()
