package com.cytavel.hitch.business.im.chat.adapter

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent

/** Tracks taps on the buttons of a chat card: buttonType 0 accept, 1 refuse. */
class ChatAdapterTracker {
    fun trackCardButtonClick(isDriver: Boolean, item: HitchChatItemEntity, buttonType: Int) {
        HitchUbt.trackClick(
            HitchClickEvent("im_card_button_click", "hitch_im_chat"),
            "user_role" to if (isDriver) "2" else "1",
            "msg_type" to item.message?.type?.toString(),
            "msg_id" to item.message?.msgId,
            "button_type" to buttonType.toString()
        )
    }
}
