package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.ubt.event.HitchClickEvent

/** The chat's own click events. */
object HitchChatUbtLogValues {
    /** A quick reply picked from the chat's list. */
    val CLICK_QUIT_REPLY = HitchClickEvent("hitch_im_chat_quick_reply_click", "hitch_im_chat")

    /** A location sent in the chat. */
    val CLICK_SEND_ADDRESS = HitchClickEvent("hitch_im_chat_send_address", "hitch_im_chat")
}
