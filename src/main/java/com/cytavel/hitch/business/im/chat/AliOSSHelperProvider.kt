/*
 * Supplies a new HitchAliOSSHelper, built from the chat activity's application, each time it is
 * invoked.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper

internal class AliOSSHelperProvider(private val activity: HitchChatActivity) : () -> HitchAliOSSHelper {
    override fun invoke(): HitchAliOSSHelper {
        return HitchAliOSSHelper(activity.application)
    }

}
