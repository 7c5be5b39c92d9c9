package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/** The user's unread message count, and whether there are unread activity messages. */
data class MsgUserHasData(
    var unreadCount: Int = 0,
    var activityStatus: Boolean = false
) : Serializable
