/*
 * Request model for the notification list, bounded by first and last message ids, with the
 * direction given as a string.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.msg.activity.notification.list")
class UserPushMsgRequest(
    var firstMsgId: String = "",
    var lastMsgId: String = "",
    var direction: String = ""
) : BaseApiModel()
