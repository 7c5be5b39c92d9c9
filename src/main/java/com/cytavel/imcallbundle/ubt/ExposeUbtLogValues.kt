/*
 * Supplies the exposure events logged for in-app calls, each built from a fixed category, group
 * and a name passed twice, with a trailing value of 1; outgoing-call events come first,
 * incoming-call events after.
 */
package com.cytavel.imcallbundle.ubt

import com.cytavel.hiubt.event.ExposeEvent

object ExposeUbtLogValues {
    /**
     * A custom getter rather than an initializer, so every read constructs a new ExposeEvent
     * instead of sharing one instance.
     */
    val HITCH_IM_CALL_OUT_START: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_out_start", "hitch_im_call_out_start", 1)
    val HITCH_IM_CALL_OUT_ACCEPT: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_out_accept", "hitch_im_call_out_accept", 1)
    val HITCH_IM_CALL_OUT_END: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_out_end", "hitch_im_call_out_end", 1)
    val HITCH_IM_CALL_OUT_END_EXCEPTION: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_out_end_exception", "hitch_im_call_out_end_exception", 1)
    val HITCH_IM_CALL_OUT_IN_EXCEPTION: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_in_end_exception", "hitch_im_call_in_end_exception", 1)


    /**
     * Incoming-call events, built the same way as the outgoing ones above.
     */
    val HITCH_IM_CALL_IN_START: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_in_start", "hitch_im_call_in_start", 1)
    val HITCH_IM_CALL_IN_ACCEPT: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_in_accept", "hitch_im_call_in_accept", 1)
    val HITCH_IM_CALL_IN_END: ExposeEvent
        get() = ExposeEvent("hitch", "hitch_im_call", "hitch_im_call_in_end", "hitch_im_call_in_end", 1)


}
