/*
 * Builds the chat order jump helper, handing it both the activity and the activity's coroutine.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump

internal class OrderJumpInitializer(
    private val activity: HitchChatActivity
) : () -> HitchChatOrderJump {
    override fun invoke(): HitchChatOrderJump {
        return HitchChatOrderJump(activity, activity.coroutine)
    }
}
