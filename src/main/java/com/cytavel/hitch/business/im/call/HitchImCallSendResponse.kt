/*
 * Sends an IM message through HitchImRepo and returns the server response. The ImMessage is
 * converted with map() and serialized to JSON as the message body, then sent with the order guid,
 * type and send type.
 */
package com.cytavel.hitch.business.im.call

import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.utils.map
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * 发送IM消息
 */
internal suspend fun sendImMessageResponse(targetUserId: String?,
                                           message: ImMessage,
                                           serviceOrderGuid: String,
                                           sendType: Int): HiResponse<HitchImMessageData> {

    val msgUbtInfo = message.map()
    val messageText = JsonUtils.toJson(msgUbtInfo)

    // A null msgId is sent as an empty string, and contentType is always 1.
    return HitchImRepo.sendImMessage(targetUserId = targetUserId, message = messageText,
        orderGuid = serviceOrderGuid, msgType = message.type, msgId = message.msgId ?: "",
        sendType = sendType, contentType = 1, quickMsgType = message.quickMsgType)
}
