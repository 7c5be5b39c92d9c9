/*
 * Sends click and exposure analytics for the window identified as platform_Retain_window under the
 * platform_cancellation_hint page. Each call builds one event from fixed strings and passes it to
 * the shared HiUBT instance. No state is kept between calls.
 */
package com.cytavel.userbundle.business.deleteaccount.hubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object DeleteAccountUtb {

    fun trackRetainWindowExpose() {
        val expose = ExposeEvent("platform", "platform_cancellation_hint", "platform_Retain_window", "platform_Retain_window", 1)
        HiUBT.getInstance().track(expose)
    }

    fun onCancellationClickEvent() {
        val clickButtonEvent =
                ClickButtonEvent("platform", "platform_cancellation_hint", "platform_Retain_window_go")
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * Builds a click event with exactly the same three identifiers as onCancellationClickEvent, so
     * the two calls send the same event.
     */
    fun onRetainGoClickEvent() {
        val clickButtonEvent =
            ClickButtonEvent("platform", "platform_cancellation_hint", "platform_Retain_window_go")
        HiUBT.getInstance().track(clickButtonEvent)
    }
}
