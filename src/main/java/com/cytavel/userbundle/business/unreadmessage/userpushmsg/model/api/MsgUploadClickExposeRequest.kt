/*
 * Request model sending a list of activity message entries under the click action; the list has no
 * default, so callers must supply it.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

@ActionValue(value = "msg.activity.click")
class MsgUploadClickExposeRequest(
    var msgInfoList: List<ActivityMsgInfo>
) : BaseApiModel()
