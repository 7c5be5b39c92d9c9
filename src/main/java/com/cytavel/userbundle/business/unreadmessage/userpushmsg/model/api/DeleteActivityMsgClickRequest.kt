/*
 * Request model naming a single activity message by id under the delete action.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "msg.activity.del")
class DeleteActivityMsgClickRequest(
    var msgId: String = ""
) : BaseApiModel()
