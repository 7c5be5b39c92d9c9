/*
 * Builds the chat's display list: stored messages for the chat id are loaded, passed to the
 * presenter to refresh owner info, filtered, and each wrapped in an item whose layout and avatar
 * depend on whether the current user is the recipient. The source messages are mutated in place
 * with formatted time and avatar fields.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * 构造消息展示列表
 */
internal suspend fun buildMessageItems(presenter: HitchChatPresenterImpl): List<HitchChatItemEntity> {
    val userGuid = presenter.getUserGuid()
    val data = ImData.getInstance(presenter.getDriverOrderId()).queryMessages(presenter.getImChatId())
    val context = presenter.getContext()
    val chatType = presenter.getChatType()
    val userInfo = HitchImManager.buildChatUserInfo(context, chatType, presenter.getUserIdentifier())

    // Cancellation checks here and per message make a cancelled coroutine throw instead of
    // finishing the list.
    currentCoroutineContext().ensureActive()

    presenter.refreshOwnerInfo(data)

    currentCoroutineContext().ensureActive()

    // 类型 19 只保留自己发出的消息，类型 3 不展示
    val messageList = data.filter {
        when (it.type) {
            19 -> it.fromUserGuid == presenter.getUserGuid()
            3 -> false
            else -> true
        }
    }
    // Capacity matches the filtered count, one item per message.
    val itemList = buildList(messageList.size) {
        messageList.forEach { message: ImMessage ->
            message.msgTime = HitchDateUtils.formatMessageTime(message.ts)

            val messageItem = HitchChatItemEntity()

            // Messages addressed to the current user use the receiver layout and peer avatar; all
            // others use the sender layout and the user's own avatar.
            val avatarRes = if (message.toUserGuid == userGuid) {
                presenter.getPeerInfo()
                messageItem.type = HitchChatItemEntity.getReceiverMessageType(message.type)
                message.avatarUrl = presenter.getAvatarUrl()
                presenter.getAvatarIndex()
            } else {
                messageItem.type = HitchChatItemEntity.getSenderMessageType(message.type)
                message.avatarUrl = userInfo.avatar
                userInfo.avatarIndex
            }

            message.avatarIndex = avatarRes

            messageItem.message = message
            messageItem.businessType = chatType
            messageItem.deserializationMessage()

            currentCoroutineContext().ensureActive()

            add(messageItem)
        }
    }

    return itemList
}
