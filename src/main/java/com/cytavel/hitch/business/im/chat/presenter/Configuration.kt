package com.cytavel.hitch.business.im.chat.presenter

/** The chat's IM business types; a chat starts as a passenger (hitch) chat until its data says otherwise. */
object Configuration {
    object BizType {
        const val PASSENGER = 1
    }
}
