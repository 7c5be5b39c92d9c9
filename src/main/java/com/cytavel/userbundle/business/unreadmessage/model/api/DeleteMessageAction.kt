package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "msg.history.del")
class DeleteMessageAction(
    var msgId: String = "",
    var innerApp: String? = null
) : BaseApiModel()
