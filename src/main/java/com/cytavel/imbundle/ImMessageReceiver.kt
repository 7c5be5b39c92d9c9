package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import io.rong.message.TextMessage

/**
 * Takes what the IM client delivers. A command goes to the command listener; a chat message (its
 * text is the ImMessage's JSON) is stored as received and unread, put on its conversation, and
 * handed to every ImMessageListener.
 */
class ImMessageReceiver : RongIMClient.OnReceiveMessageListener {

    override fun onReceived(message: Message, left: Int): Boolean {
        val content = message.content
        if (content is CommandMessage) {
            ImManager.getCmdMessageListener()?.onCmdMessageReceived(message)
            return true
        }
        val json = (content as? TextMessage)?.content ?: return false
        val imMessage = JsonUtils.fromJson(json, ImMessage::class.java)
        if (imMessage == null) {
            Logger.e(TAG, "unreadable message $json")
            return false
        }
        imMessage.id = 0L
        imMessage.localState = ImMessage.STATUS_SENT_ORIGIN
        imMessage.localRead = 0
        imMessage.myUserGuid = RongIMClient.getInstance().currentUserId
        if (imMessage.fromUserGuid.isNullOrEmpty()) {
            imMessage.fromUserGuid = message.senderUserId
        }
        if (imMessage.ts == 0L) {
            imMessage.ts = message.sentTime
        }
        ImData.saveMessage(imMessage)
        ImData.updateConversation(imMessage, imMessage.fromNickname, imMessage.fromAvatarUrl, imMessage.fromAvatarIndex)
        ImManager.getListeners().forEach {
            it.onReceived(imMessage)
            it.onMessageCountChanged()
        }
        return true
    }

    private companion object {
        const val TAG = "ImMessageReceiver"
    }
}
