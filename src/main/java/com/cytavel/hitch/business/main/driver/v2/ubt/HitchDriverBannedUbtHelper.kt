/*
 * Sends the analytics events for the driver homepage's banned-state float: one exposure when it
 * shows and one click each for its study and pay actions, all tagged with the same page id.
 */
package com.cytavel.hitch.business.main.driver.v2.ubt

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

object HitchDriverBannedUbtHelper {

    private const val PAGE_ID = "driv_homepage"

    fun bannedExpose(title: String?) {
        HitchUbt.trackExpose(HitchExposeEvent(PAGE_ID, "hitch_volation_reminder_handling_float"),
            "title" to (title ?: ""))
    }

    fun studyClick(title: String?) {
        HitchUbt.trackClick(HitchClickEvent("hitch_to_study", PAGE_ID),
            "title" to (title ?: ""))
    }

    /**
     * Each null argument becomes an empty string, so all four keys are always present in the
     * event.
     */
    fun payClick(title: String?, amount: String?, payType: String?, orderId: String?) {
        HitchUbt.trackClick(HitchClickEvent("hitch_to_pay", PAGE_ID),
            "title" to (title ?: ""), "amount" to (amount ?: ""), "pay_type" to (payType ?: ""), "order_id" to (orderId ?: ""))
    }
}
