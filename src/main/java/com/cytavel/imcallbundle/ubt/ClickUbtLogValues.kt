package com.cytavel.imcallbundle.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Each getter builds a new event on every read, like ExposeUbtLogValues.
 */
object ClickUbtLogValues {
    val HITCH_IM_CALL_IN_CLICK_ACCEPT: ClickButtonEvent
        get() = ClickButtonEvent("hitch", "hitch_im_call", "hitch_im_call_in_click_accept")
}
