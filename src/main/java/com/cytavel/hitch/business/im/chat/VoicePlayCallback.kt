/*
 * Starts voice playback for one message in the chosen tips mode and logs the mode switch as a
 * click event.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.db.table.ImMessage

internal class VoicePlayCallback(
        private val activity: HitchChatActivity,
        private val imMessage: ImMessage,
        private val position: Int
        ): (Int) -> Unit {
    override fun invoke(playTipsType: Int) {
        // The mode is stored on the activity first, and both playback and tracking read that
        // stored value.
        activity.playTipsType = playTipsType
        activity.voiceMessageManager?.playVoice(
            activity.window.decorView.rootView,
            imMessage,
            position,
            activity.playTipsType)

        val params = activity.presenter.trackParams
        params["msg_id"] = imMessage.msgId ?: ""
        // Mode 3 is tracked as switch_mode 2 and any other mode as 1; a null msgId is tracked as
        // an empty string.
        params["switch_mode"] = if (activity.playTipsType == 3) "2" else "1"
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_PLAY_SWITCH, params)
    }
}
