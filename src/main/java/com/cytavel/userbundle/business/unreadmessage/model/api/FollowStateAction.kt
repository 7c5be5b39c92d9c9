package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks whether the user follows the app's WeChat account, and where to follow it. */
@ActionValue(value = "msg.follow.state")
class FollowStateAction : BaseApiModel()
