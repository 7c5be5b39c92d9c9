/*
 * Mirrors voice playback and recording events from HitchVoiceMessageManager onto the chat list and
 * the presenter. Playback callbacks set voicePlayStatus on the message at the given adapter index,
 * 1 while playing and 2 after progress or completion, and redraw that row. Record and upload
 * completions hand the voice message to the presenter for sending.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.Button
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger

internal class HitchChatVoiceListener(private val activity: HitchChatActivity) :
    HitchVoiceMessageManager.IHitchVoiceMessageManagerListener {

    override fun onPlayStart(index: Int) {
        Logger.log(
            "HitchChatActivity",
            " $index is playing"
        )
        // Indices outside the adapter's data, such as -1 or data.size, are skipped, so the list is
        // left untouched for them.
        if (index < activity.adapter.data.size && index >= 0) {
            val imMessage = activity.adapter.data[index]
            imMessage?.apply {
                voicePlayStatus = 1
            }
            activity.adapter.notifyItemChanged(index)
        }
        //提示类型为 0 时，展示语音播放提示
        if (activity.playTipsType == 0) {
            val playPopTips = activity.voicePlayPopTips
            val contentView = activity.window.decorView.rootView
            playPopTips.showPlayTips(contentView)
        }
    }

    override fun onPlayProgress(index: Int, time: Int) {
        Logger.log(
            "HitchChatActivity",
            " $index is stop"
        )
        if (index < activity.adapter.data.size && index >= 0) {
            val imMessage = activity.adapter.data[index]
            imMessage?.apply {
                voicePlayStatus = 2
            }
            activity.adapter.notifyItemChanged(index)
            // The click log gets the message id, or an empty string when there is none, and the
            // played time as text, so 5 is sent as "5".
            val trackMap = activity.getPresenter().trackParams
            trackMap.put("msg_id", imMessage.message?.msgId ?: "")
            trackMap.put("play_time", time.toString())
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_PLAY_PAUSE, trackMap)
        }
    }

    override fun onPlayComplete(index: Int) {
        Logger.log(
            "HitchChatActivity",
            " $index is complete"
        )
        if (index < activity.adapter.data.size && index >= 0) {
            val imMessage = activity.adapter.data[index]
            imMessage?.apply {
                voicePlayStatus = 2
            }
            activity.adapter.notifyItemChanged(index)
        }
    }

    /**
     * A finished recording first cancels the activity's chat job and resets the voice input
     * button's background, and only then is the message sent.
     */
    override fun onRecordComplete(message: ImVoiceMessage) {
        activity.cancelChatJob()
        activity.findViewById<Button>(R.id.btnVoiceInput).background =
            ContextCompat.getDrawable(
                activity,
                R.drawable.hitch_shape_stroke_d8d8d8_radius_4
            )
        activity.getPresenter().sendVoiceMsg(message)
    }

    /**
     * An uploaded voice message is sent without any change to the UI.
     */
    override fun onUploadComplete(message: ImVoiceMessage) {
        activity.getPresenter().sendVoiceMsg(message)
    }

}
