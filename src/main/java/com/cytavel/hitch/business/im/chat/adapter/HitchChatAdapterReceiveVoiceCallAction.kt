/*
 * Reports an incoming voice-call message to the adapter's boolListener as false with the order
 * guid, empty if null; nothing happens without a listener.
 */
package com.cytavel.hitch.business.im.chat.adapter

import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage

class HitchChatAdapterReceiveVoiceCallAction(private val adapter: HitchChatAdapter, private val msg: ImVoiceCallMessage) : () -> Unit {

    override fun invoke() {
        adapter.boolListener?.invoke(false, msg.orderGuid ?: "")
    }

}
