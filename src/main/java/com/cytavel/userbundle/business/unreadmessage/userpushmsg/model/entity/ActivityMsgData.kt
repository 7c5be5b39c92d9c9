/*
 * Serializable holder for a list of activity messages with their account name, category and
 * last-read timestamp.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

data class ActivityMsgData(var lastReadTimestamp : Long = 0,
                           var msg:MutableList<ActivityMsgInfo>? =null,
                           var accountName :String? =null,
                           var msgCategory :String?= null ) : Serializable{

    /**
     * ActivityMsgInfo.getItemType returns only these three codes.
     */
    companion object{
        const val TYPE_NORMAL_MSG = 1//普通的帐户信息
        const val TYPE_HAVE_OLD_MSG_TITLE_MSG = 2//包含历史未读的标题和信息
        const val TYPE_AD =3//广告部位
    }

}
