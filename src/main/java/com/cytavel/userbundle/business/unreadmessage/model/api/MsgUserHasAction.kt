package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the unread messages of one business source, or of all when it is null. */
@ActionValue(value = "msg.user.has")
class MsgUserHasAction(
    var businessSource: String? = null
) : BaseApiModel()
