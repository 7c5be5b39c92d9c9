/*
 * Factory returning a fresh HitchVoicePlayPopTips bound to the chat activity each time it is
 * invoked.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.voice.HitchVoicePlayPopTips

internal class HitchChatActivityVoicePlayPopTipsProvider(private val activity: HitchChatActivity) :
        () -> HitchVoicePlayPopTips {

    override fun invoke(): HitchVoicePlayPopTips {
        return HitchVoicePlayPopTips(activity)
    }

}
