/*
 * Finishes a voice message resend once its upload yields a voice message.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.wrapper.JsonWrapper

internal class VoiceUploadCallback(private val imMessage: ImMessage, private val activity: HitchChatActivity, private val position: Int) : (ImVoiceMessage) -> Unit{

    override fun invoke(voiceMsg: ImVoiceMessage) {
        // The JSON is stored on the message and in ImData before reSendMessage runs, so the resend
        // carries the uploaded data.
        imMessage.data = JsonWrapper.toJson(voiceMsg)
        ImData.updateMessageData(imMessage.id, imMessage.data)
        activity.getPresenter().reSendMessage(imMessage)
        activity.getChatAdapter().notifyItemChanged(position)
    }

}
