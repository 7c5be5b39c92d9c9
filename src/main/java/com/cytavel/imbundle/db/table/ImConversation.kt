package com.cytavel.imbundle.db.table

import com.cytavel.imbundle.db.ImDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * The conversation with one user in one business (bizType): the other side's name and avatar, the
 * last message's preview and the count of unread messages. The fields without @Column are filled
 * for the list from the orders and are not stored.
 */
@Table(name = "im_conversation", database = ImDatabase::class)
class ImConversation : BaseModel() {
    @Column
    @PrimaryKey
    var conversationId: String = ""
    @Column
    var userGuid: String? = null
    @Column
    var myUserGuid: String? = null
    @Column
    var bizType: Int = 0
    @Column
    var nickname: String? = null
    @Column
    var avatar: String? = null
    @Column
    var avatarIndex: Int = 0
    @Column
    var text: String? = null
    @Column
    var ts: Long = 0L
    @Column
    var unread: Int = 0
    @Column
    var messageType: Int = 0
    @Column
    var lastMsgId: Long = -1L
    @Column
    var lastMsgLocalState: Int = 0
    @Column
    var readReceipt: Int = -1
    @Column
    var passengerOrderGuid: String? = null
    @Column
    var driverOrderGuid: String? = null

    var ubtMap: HashMap<String, String> = HashMap()
    var greyResult: Boolean = false
    var allowSendMsg: String = ""
    var orderStatus: Int = -1

    /** The conversation's number in the list (from its key), which a removed row is found by. */
    val id: Long
        get() = conversationId.hashCode().toLong()

    var senderRole: Int = 0
    var orderFinishedTime: Long = 0L
    var existsUnreadInvitation: Boolean = false
    var showOrderFinish: Boolean = false
}
