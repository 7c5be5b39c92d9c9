/*
 * Invoking this callback forwards straight to the activity presenter's handlerWeChatNotice, with
 * no other checks or state.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.showAutoReceiveFollowDialog
 */
internal class AutoReceiveFollowAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter.handlerWeChatNotice()
    }

}
