/*
 * Serializable holder pairing the newest message time, zero by default, with a list of push
 * messages.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

data class UserPushMsgData(
    var lastNewMsgTime: Long = 0L,
    var hbaseMessageTabList: List<UserPushMsgInfo>? = null
) : Serializable {
    companion object {
        const val TYPE_NORMAL_MSG = 1
        const val TYPE_HAVE_OLD_MSG_TITLE_MSG = 2
    }
}
