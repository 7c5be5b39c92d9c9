package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a page of the message list and marks it read. An empty lastMsgId asks for the first
 * page; otherwise the page after that message.
 */
@ActionValue(value = "msg.history.list")
class ReadMessageAction(
    var lastMsgId: String = "",
    var pageSize: Int = 20,
    var businessSource: String? = null,
    var innerApp: String? = null
) : BaseApiModel()
