/*
 * Maps a stored IM message to a preview string by switching on its numeric type. Most types give a
 * fixed bracketed label. A few parse the message's JSON data with JsonWrapper and take a text
 * field from the result. Unknown types use the base message's conversationShowText, or else an
 * upgrade prompt.
 */
package com.cytavel.hitch.business.im.helper

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.ImBaseMessage
import com.cytavel.imbundle.model.ImInviteConfirmMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImTextMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * Turns an IM message into the short text shown in the conversation list.
 */
object ImMessageTransformHelper {

    fun toDisplayText(imMessage: ImMessage): String? {
        return when (imMessage.type) {
            1 -> {
                // If the data can't be parsed or has no content, this gives an empty string rather
                // than a label.
                JsonWrapper.fromJson(imMessage.data, ImTextMessage::class.java)?.content ?: ""
            }
            13 -> {
                "[语音]"
            }
            21 -> {
                "[图片]"
            }
            22 -> {
                "[车主卡片]"
            }
            8 -> {
                "[转账]"
            }
            5 -> {
                "[...]"
            }
            3 -> {
                "[订单]"
            }
            4, 9 -> {
                "[系统提示]"
            }
            6 -> {
                val message = JsonWrapper.fromJson(imMessage.data, ImBaseMessage::class.java)
                // Both null and empty conversationShowText fall back to the fixed invitation text.
                message?.conversationShowText?.takeIf { !it.isNullOrEmpty() } ?: "[邀请乘车]可以与你同行吗？"
            }
            10 -> {
                "[协商出发时间]"
            }
            2 -> {
                "[地图]"
            }
            12 -> {
                "[语音通话]"
            }
            23 -> {
                JsonWrapper.fromJson(imMessage.data, VehicleImQuickCardEntity::class.java)?.text ?: ""
            }
            17 -> {
                val imInviteSendMessage =
                    JsonWrapper.fromJson(imMessage.data, ImInviteSendMessage::class.java)
                "[顺路邀请]${imInviteSendMessage?.title ?: ""}"
            }
            18 -> {
                val imInviteSendMessage =
                    JsonWrapper.fromJson(imMessage.data, ImInviteConfirmMessage::class.java)
                // Non-empty content comes first, then conversationShowText, then the upgrade
                // prompt. An empty conversationShowText is returned as it is, since only null
                // reaches the last fallback.
                imInviteSendMessage?.content?.takeIf { !it.isNullOrEmpty() } ?: imInviteSendMessage?.conversationShowText ?: "[你收到一条消息，查看请升级版本]"
            }
            else -> {
                val message = JsonWrapper.fromJson(imMessage.data, ImBaseMessage::class.java)
                // A null or empty conversationShowText gives the upgrade prompt, as for a type
                // such as 99 whose data lacks that field.
                return if (message?.conversationShowText.isNullOrEmpty()) "[你收到一条消息，查看请升级版本]" else message?.conversationShowText
            }
        }
    }

}
