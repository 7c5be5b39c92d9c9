/*
 * Turns an outgoing chat message into a JSON string for sending, after first reducing type 21
 * image payloads. Null string fields of the message are written as empty strings, and the
 * presenter's passenger and sender order guids are added at the end.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.text.TextUtils
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.wrapper.JsonWrapper
import org.json.JSONObject

internal suspend fun HitchChatPresenterImpl.generateSendMsgToJson(msg: ImMessage): String {
    // type 21 carries an ImImageMessage payload; keep only its non-empty fields
    if (21 == msg.type) {
        val imageMessage = JsonWrapper.instance.fromJson(msg.data, ImImageMessage::class.java)
        // When fromJson yields null, msg.data is left as it was.
        if (imageMessage != null) {
            val jsonObject = JSONObject()
            if (!TextUtils.isEmpty(imageMessage.conversationShowText)) {
                jsonObject.put("conversationShowText", imageMessage.conversationShowText)
            }
            if (!TextUtils.isEmpty(imageMessage.content)) {
                jsonObject.put("content", imageMessage.content)
            }
            if (!TextUtils.isEmpty(imageMessage.imageUrl)) {
                jsonObject.put("imageUrl", imageMessage.imageUrl)
            }
            // This replaces the data on the message object itself, not just in the output, so the
            // caller's msg keeps the reduced payload.
            msg.data = jsonObject.toString()
        }
    }
    // Null strings become empty strings, so every key is always present in the output.
    return JSONObject().apply {
        put("fromNickname", msg.fromNickname ?: "")
        put("fromAvatarUrl", msg.fromAvatarUrl ?: "")
        put("fromAvatarIndex", msg.fromAvatarIndex)
        put("fromUserGuid", msg.fromUserGuid ?: "")
        put("msgId", msg.msgId ?: "")
        put("data", msg.data ?: "")
        put("type", msg.type)
        put("toUserGuid", msg.toUserGuid ?: "")
        put("ts", msg.ts)
        put("localRead", msg.localRead)
        put("localState", msg.localState)
        put("bizType", msg.bizType)
        put("ignore", msg.ignore)
        put("passengerOrderGuid", passengerOrderGuid)
        put("driverOrderGuid", senderGuid)
    }.toString()
}
