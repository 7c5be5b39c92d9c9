package com.cytavel.hitch.business.im.chat

import android.app.Activity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import org.json.JSONObject

/**
 * The passenger's answer to a carpool confirm card (message type 30): the card's text is asked
 * once more, and the answer goes back with the index of the passenger the card is about (the
 * card's "psgrIndex", 0 when it has none; the field name is assumed).
 */
object HitchPsgrConfirmCPRPDialog {

    fun showRespDialog(activity: Activity, item: HitchChatItemEntity, callback: (Boolean, Int) -> Unit) {
        val psgrIndex = runCatching { JSONObject(item.message?.data.orEmpty()).optInt("psgrIndex") }.getOrDefault(0)
        HitchAiReplyDialog.confirm(activity, "确认该结果？", HitchAiReplyDialog.contentOf(item),
            onCancel = { callback(false, psgrIndex) }) { callback(true, psgrIndex) }
    }
}
