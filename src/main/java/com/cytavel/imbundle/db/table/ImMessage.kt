package com.cytavel.imbundle.db.table

import com.cytavel.imbundle.db.ImDatabase
import com.cytavel.imbundle.model.ImRequestEntity
import com.cytavel.publicbundle.utils.JsonUtils
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One chat message as stored on this device. id is the local row id; msgId is the id that the
 * message travels under. data holds the JSON body of its type (text, map, card...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = "im_message", database = ImDatabase::class)
class ImMessage : BaseModel() {
    @Column
    @PrimaryKey(autoincrement = true)
    var id: Long = 0L
    @Column
    var msgId: String = ""
    @Column
    var type: Int = 0
    @Column
    var data: String? = null
    @Column
    var localState: Int = STATUS_SENT_ORIGIN
    @Column
    var localRead: Int = 0
    @Column
    var readReceipt: Int = -1
    @Column
    var fromUserGuid: String? = null
    @Column
    var toUserGuid: String? = null
    @Column
    var myUserGuid: String? = null
    @Column
    var ts: Long = 0L
    @Column
    var msgTime: String = ""
    @Column
    var showTime: Boolean = false
    @Column
    var ignore: Boolean = false
    @Column
    var quickMsgType: Int = 0
    @Column
    var bizType: Int = 0
    @Column
    var nickName: String = ""
    @Column
    var avatarUrl: String = ""
    @Column
    var avatarIndex: Int = 0
    @Column
    var fromNickname: String? = null
    @Column
    var fromAvatarUrl: String? = null
    @Column
    var fromAvatarIndex: Int = 0
    @Column
    var toNickName: String? = null
    @Column
    var toAvatarUrl: String? = null
    @Column
    var toAvatarIndex: Int = 0
    @Column
    var implicit: Boolean? = null
    @Column
    var os: Int = 0
    @Column
    var passengerOrderGuid: String? = null
    @Column
    var driverOrderGuid: String? = null

    /** What IM sends for this message: its msgId, its receiver and its JSON. */
    @get:JsonIgnore
    val imRequestEntity: ImRequestEntity
        get() = ImRequestEntity(msgId, toUserGuid ?: "", JsonUtils.toJson(this) ?: "")

    /** The sending user's id. */
    @get:JsonIgnore
    val cuid: String
        get() = fromUserGuid ?: ""

    companion object {
        const val TYPE_TEXT = 1

        /** Stored and shown, not yet handed to the server. */
        const val STATUS_SENT_DB = 0
        /** Sent (or received): the final state. */
        const val STATUS_SENT_ORIGIN = 1
        const val STATUS_SEND_ERROR = 2
        /** Accepted by the server, on its way through IM. */
        const val STATUS_SENT_IM = 3
    }
}
