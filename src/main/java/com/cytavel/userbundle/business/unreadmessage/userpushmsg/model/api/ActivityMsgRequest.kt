/*
 * Request model for listing activity messages, keyed by a message id and an integer direction.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "msg.activity.list")
class ActivityMsgRequest(
    var msgId: String = "",
    var direction: Int = -1
) : BaseApiModel()
