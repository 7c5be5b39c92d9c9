/*
 * Creates the chat presenter on each call, passing the activity for both constructor arguments.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenterImpl

internal class PresenterInitializer(private val activity: HitchChatActivity) :
    () -> HitchChatPresenterImpl {
    override fun invoke(): HitchChatPresenterImpl {
        return HitchChatPresenterImpl(activity, activity)
    }
}
