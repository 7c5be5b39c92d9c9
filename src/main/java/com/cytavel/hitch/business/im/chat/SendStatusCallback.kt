/*
 * Forwards a send status and its order id to the presenter's updateSendStatus.
 */
package com.cytavel.hitch.business.im.chat

internal class SendStatusCallback(private val activity: HitchChatActivity): (Boolean, String) -> Unit {
    override fun invoke(status: Boolean, orderId: String) {
        activity.presenter.updateSendStatus(status, orderId)
    }
}
