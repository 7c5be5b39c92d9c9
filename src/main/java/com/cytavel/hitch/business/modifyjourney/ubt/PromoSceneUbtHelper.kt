package com.cytavel.hitch.business.modifyjourney.ubt

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Tracking of the journey-change discount popups in the IM chat (passenger and driver side), each
 * with the journey, the unread count, the chat role and the discount scene, and of the discount on
 * the passenger's modify-journey page.
 */
object PromoSceneUbtHelper {
    private const val PAGE_IM = "hitch_im_chat"

    private fun params(paxJourneyGuid: String, unreadCount: String, role: String, scene: String) =
        hashMapOf<String, String?>(
            "pax_journey_guid" to paxJourneyGuid,
            "unread_count" to unreadCount,
            "role" to role,
            "discount_scene" to scene
        )

    fun trackImPaxPopupExpose(paxJourneyGuid: String, unreadCount: String, role: String, scene: String) =
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_IM, "im_pax_promo_popup"), params(paxJourneyGuid, unreadCount, role, scene))

    /** clickType: "1" confirm, "0" cancel. */
    fun trackImPaxPopupClick(paxJourneyGuid: String, unreadCount: String, role: String, scene: String, clickType: String) =
        HitchUbt.trackClickHash(
            HitchClickEvent("im_pax_promo_popup_click", PAGE_IM),
            params(paxJourneyGuid, unreadCount, role, scene).apply { put("click_type", clickType) }
        )

    fun trackImDrivPopupExpose(
paxJourneyGuid: String, unreadCount: String, role: String, scene: String) =
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_IM, "im_driver_promo_popup"), params(paxJourneyGuid, unreadCount, role, scene))

    /** clickType: "1" confirm, "0" cancel, "2" close. */
    fun trackImDrivPopupClick(paxJourneyGuid: String, unreadCount: String, role: String, scene: String, clickType: String) =
        HitchUbt.trackClickHash(
            HitchClickEvent("im_driver_promo_popup_click", PAGE_IM),
            params(paxJourneyGuid, unreadCount, role, scene).apply { put("click_type", clickType) }
        )

    /** The modify-journey page shows the change's price: the journey, passengers, driver order and discount scene. */
    fun trackJourneyDiscountExpose(paxJourneyGuid: String, passengerCount: String, driverOrderId: String, scene: String) =
        HitchUbt.trackExposeHash(
            HitchExposeEvent("hitch_journey_revise", "journey_discount"),
            hashMapOf(
                "pax_journey_guid" to paxJourneyGuid,
                "passenger_count" to passengerCount,
                "driver_order_id" to driverOrderId,
                "discount_scene" to scene
            )
        )
}
