/*
 * Holds one push message for a multi-type list adapter; the hasOldMsgTitle flag alone decides
 * which view type the row uses.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class UserPushMsgInfo(
        var rowKey: String? = "",
        var businessLine: String? = "",
        var title: String = "",
        var subTitle: String = "",
        var content: String = "",
        var redirectUrl: String = "",
        var iconUrl: String = "",
        var msgSendTime: Long = 0,
        var businessLineName: String? = "",
        var hasOldMsgTitle: Boolean = false,
        var msgId: String = ""
) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        // Returns 2 when hasOldMsgTitle is true and 1 otherwise, so a flagged message is laid out
        // as type 2.
        return if (hasOldMsgTitle) 2 else 1
    }
}
