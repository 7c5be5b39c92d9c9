/*
 * Factory that builds a new HitchVoicePermissionHelper for the chat activity on every invocation,
 * with no caching between calls.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.voice.HitchVoicePermissionHelper

internal class HitchChatActivityVoicePermissionHelperProvider(private val activity: HitchChatActivity) :
        () -> HitchVoicePermissionHelper {

    override fun invoke(): HitchVoicePermissionHelper {
        return HitchVoicePermissionHelper(activity)
    }

}
