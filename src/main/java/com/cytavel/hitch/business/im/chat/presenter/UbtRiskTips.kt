/*
 * Logs analytics for the risk tips attached to a chat message. On the IO dispatcher it parses the
 * message data, joins every tip's content and config id into comma-terminated strings, and writes
 * them with the message id into the presenter's shared extraParams before sending one exposure
 * event.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchChatPresenterImpl.trackRiskTips(msg: ImMessage) {
    withContext(Dispatchers.IO) {
        val chatMessageModel = JsonUtils.fromJson(msg.data, HitchImMessageData::class.java)
        val riskTips = chatMessageModel?.riskTips
        // Null data, no parsed model or an empty tip list logs nothing.
        if (!riskTips.isNullOrEmpty()) {
            val ruleConfigIds = StringBuilder()
            val tipsContents = StringBuilder()
            val currentUserGuid = ImManager.getCurrentUserId()
            val trackParams = this@trackRiskTips.trackParams
            chatMessageModel?.riskTips?.forEach {
                // Each value gets a trailing comma, so config ids 3 and 7 give "3,7,".
                tipsContents.append("${it.tipsContent},")
                ruleConfigIds.append("${it.configId},")
                // The transfer event fires only for messages from the other user, only for tips
                // with remindTo 2 or 3, and once for each link whose target contains the fixed
                // text.
                if (msg.fromUserGuid != currentUserGuid) {
                    if (it.remindTo == 2 || it.remindTo == 3) {
                        it.links?.forEach { riskLink ->
                            if (riskLink.target.contains("添加费用")) {
                                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_IM_TRANSFER, trackParams)
                            }
                        }
                    }
                }
            }
            extraParams.run {
                put("im_tips_rule", ruleConfigIds.toString())
                put("im_tips_copywriting", tipsContents.toString())
                put("msg_id", msg.msgId ?: "")
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_IM_CHAT_RISK_TIPS,
                    this
                )
            }
        }
    }
}
