package com.cytavel.imbundle

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.ModelAdapter

/**
 * The messages and conversations stored on this device (the IM database that ImManager sets up).
 * A conversation is kept per other user and bizType; its unread count grows with each message that
 * comes from that user and is cleared when the chat is read.
 */
object ImData {

    fun getImState(): Int = ImManager.getImState()

    /** Tells the user a text was not sent because it is one of the blocked words. */
    fun showLocalDisableWord(word: String) {
        Toast.makeText(Utils.getApp(), Utils.getApp().getString(com.cytavel.hellobikeatlas.R.string.hitch_im_local_disable_word, word), Toast.LENGTH_SHORT).show()
    }

    /** Opens the IM store on this device, so that the chat reads its messages from it. */
    fun load() {
        db()
    }

    /** Tells the listeners the unread counts as they stand in the store, so that badges catch up. */
    fun loadCount() {
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
    }


    private fun db(): SQLiteDatabase {
        ImManager.initDatabaseIfNeeded()
        return FlowManager.getDatabaseForTable(ImMessage::class.java).getWritableDatabase().database
    }

    private fun <T> query(table: Class<T>, where: String?, args: Array<String>?, orderBy: String? = null, limit: String? = null): List<T> {
        val adapter = ModelAdapter.of(table)
        db().query(adapter.tableName, null, where, args, null, null, orderBy, limit).use { cursor ->
            val rows = ArrayList<T>()
            while (cursor.moveToNext()) {
                rows.add(adapter.load(cursor))
            }
            return rows
        }
    }

    private fun updateMessages(values: ContentValues, where: String, vararg args: String) {
        db().update(ModelAdapter.of(ImMessage::class.java).tableName, values, where, args)
    }

    /** Stores the message (a new one gets its row id), or replaces the row with its id. */
    fun saveMessage(message: ImMessage) {
        db()
        message.save()
    }

    fun getMessageByMessageId(msgId: String): ImMessage? {
        return query(ImMessage::class.java, "msgId = ?", arrayOf(msgId)).firstOrNull()
    }

    fun updateMessageData(id: Long, data: String?) {
        updateMessages(ContentValues().apply { put("data", data) }, "id = ?", id.toString())
    }

    fun updateMessageStatus(message: ImMessage, status: Int) {
        message.localState = status
        updateMessages(ContentValues().apply { put("localState", status) }, "msgId = ?", message.msgId)
    }

    fun markSendSuccess(msgId: String) {
        updateMessages(ContentValues().apply { put("localState", ImMessage.STATUS_SENT_IM) }, "msgId = ?", msgId)
    }

    fun markSendFailed(msgId: String) {
        updateMessages(ContentValues().apply { put("localState", ImMessage.STATUS_SEND_ERROR) }, "msgId = ?", msgId)
    }

    fun removeMessage(msgId: String) {
        db().delete(ModelAdapter.of(ImMessage::class.java).tableName, "msgId = ?", arrayOf(msgId))
    }

    /** A page of the messages exchanged with the user contextId, newest first. */
    fun getMessages(contextId: String, pageIndex: Int, pageSize: Int): List<ImMessage> {
        return query(ImMessage::class.java, "fromUserGuid = ? OR toUserGuid = ?", arrayOf(contextId, contextId),
            "ts DESC", "${pageIndex * pageSize},$pageSize")
    }

    /**
     * Puts the message at the head of its conversation with the other user, under the given name
     * and avatar; a message from that user adds one to the unread count unless it is already read.
     */
    fun updateConversation(message: ImMessage, nickname: String?, avatar: String?, avatarIndex: Int) {
        val incoming = message.fromUserGuid != null && message.fromUserGuid != message.myUserGuid
        val userGuid = (if (incoming) message.fromUserGuid else message.toUserGuid) ?: return
        val conversationId = "${message.bizType}_$userGuid"
        val conversation = query(ImConversation::class.java, "conversationId = ?", arrayOf(conversationId)).firstOrNull()
            ?: ImConversation().also {
                it.conversationId = conversationId
                it.userGuid = userGuid
                it.bizType = message.bizType
            }
        conversation.myUserGuid = message.myUserGuid
        conversation.nickname = nickname
        conversation.avatar = avatar
        conversation.avatarIndex = avatarIndex
        conversation.text = message.data
        conversation.ts = message.ts
        conversation.messageType = message.type
        conversation.lastMsgId = message.id
        conversation.lastMsgLocalState = message.localState
        conversation.passengerOrderGuid = message.passengerOrderGuid ?: conversation.passengerOrderGuid
        conversation.driverOrderGuid = message.driverOrderGuid ?: conversation.driverOrderGuid
        if (incoming && message.localRead == 0) {
            conversation.unread++
        }
        conversation.save()
    }

    /** Every stored conversation, the latest first. */
    val all: List<ImConversation>
        get() = query(ImConversation::class.java, null, null, "ts DESC")

    fun findImMessageById(id: Long): ImMessage? {
        return query(ImMessage::class.java, "id = ?", arrayOf(id.toString())).firstOrNull()
    }

    /** The messages of one bizType exchanged with the user, in any order. */
    fun getMsgs(bizType: Int, userGuid: String): List<ImMessage> {
        return query(ImMessage::class.java, "bizType = ? AND (fromUserGuid = ? OR toUserGuid = ?)", arrayOf(bizType.toString(), userGuid, userGuid))
    }

    fun getConversation(bizType: Int, userGuid: String): ImConversation? {
        return query(ImConversation::class.java, "conversationId = ?", arrayOf("${bizType}_$userGuid")).firstOrNull()
    }

    /** Marks every message from the user as read and clears the unread count of their conversations. */
    fun readMsgs(targetUserId: String) {
        updateMessages(ContentValues().apply { put("localRead", 1) }, "fromUserGuid = ?", targetUserId)
        db().update(ModelAdapter.of(ImConversation::class.java).tableName,
            ContentValues().apply { put("unread", 0) }, "userGuid = ?", arrayOf(targetUserId))
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
    }

    /** The unread messages from the user, only those of the passenger order when one is given. */
    fun getUnreadMessages(fromUserGuid: String, passengerOrderGuid: String? = null): List<ImMessage> {
        return if (passengerOrderGuid.isNullOrEmpty()) {
            query(ImMessage::class.java, "fromUserGuid = ? AND localRead = 0", arrayOf(fromUserGuid))
        } else {
            query(ImMessage::class.java, "fromUserGuid = ? AND localRead = 0 AND passengerOrderGuid = ?", arrayOf(fromUserGuid, passengerOrderGuid))
        }
    }

    /** The unread count of every conversation with the user, whatever its bizType. */
    fun getUnreadCount(userGuid: String): Int {
        return query(ImConversation::class.java, "userGuid = ?", arrayOf(userGuid)).sumOf { it.unread }
    }

    /**
     * Marks the user's messages of one passenger order as read; each conversation with the user
     * keeps the count of its messages that are still unread.
     */
    fun readMsgs(targetUserId: String, passengerOrderGuid: String) {
        updateMessages(ContentValues().apply { put("localRead", 1) }, "fromUserGuid = ? AND passengerOrderGuid = ?", targetUserId, passengerOrderGuid)
        val unread = getUnreadMessages(targetUserId)
        query(ImConversation::class.java, "userGuid = ?", arrayOf(targetUserId)).forEach { conversation ->
            conversation.unread = unread.count { it.bizType == conversation.bizType }
            conversation.save()
        }
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
    }

    /** Marks every message and conversation read; true when any of them was unread. */
    fun markAllRead(): Boolean {
        val messages = db().update(ModelAdapter.of(ImMessage::class.java).tableName, ContentValues().apply { put("localRead", 1) }, "localRead = ?", arrayOf("0"))
        val conversations = db().update(ModelAdapter.of(ImConversation::class.java).tableName, ContentValues().apply { put("unread", 0) }, "unread > ?", arrayOf("0"))
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
        return messages + conversations > 0
    }

    fun getAllConversationUnreadCount(): Int {
        return query(ImConversation::class.java, null, null).sumOf { it.unread }
    }

    /** The IM data of one business (bizType). */
    fun forBizType(bizType: Int): BizTypeData = BizTypeData(bizType)

    class BizTypeData(private val bizType: Int) {
        /** How many messages from the user in this business are not read yet on this device. */
        fun getTargetLocalUnreadCount(targetUserId: String): Int =
            query(ImMessage::class.java, "bizType = ? AND fromUserGuid = ? AND localRead = 0", arrayOf(bizType.toString(), targetUserId)).size
    }
}
