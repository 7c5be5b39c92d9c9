/*
 * Callback that, when invoked, turns the stored text into a type 1 chat message and sends it
 * through the presenter.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.vehicle.wrapper.JsonWrapper

internal class SendTextMessageCallback(
    private val sendText: String,
    private val presenter: HitchChatPresenterImpl,
    private val quickMsgType: Int
) : Function1<Int, Unit> {
    /**
     * The Int argument is ignored; if JSON conversion yields null, nothing is built or sent.
     */
    override fun invoke(p1: Int) {
        val text = sendText
        val textMessage =
            JsonWrapper.toJson(HitchImMessageData(text))
                ?.let {
                    presenter.buildMessage(
                        it,
                        1,
                        quickMsgType = quickMsgType
                    )
                }
        if (textMessage != null) {
            presenter.sendAndShowMessage(textMessage)
        }
    }
}
