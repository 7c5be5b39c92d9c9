/*
 * Action that, when run, only calls the presenter's onEmptyHook.
 */
package com.cytavel.hitch.business.im.chat

class HitchChatActivityShowPreOrderVoiceCallAction(private val activity: HitchChatActivity) : () -> Unit {

    override fun invoke() {
        activity.presenter.onEmptyHook()
    }

}
