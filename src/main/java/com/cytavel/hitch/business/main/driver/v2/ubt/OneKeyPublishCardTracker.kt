package com.cytavel.hitch.business.main.driver.v2.ubt

import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Tracking of the one-key publish card in the driver home's order list.
 */
object OneKeyPublishCardTracker {

    private const val PAGE_ID = "driv_homepage"

    /** position is the card's row in the list. */
    fun trackCardExpose(card: OneKeyPublishCardData, position: Int) {
        HitchUbt.trackExpose(
            HitchExposeEvent(PAGE_ID, "one_key_publish_card"),
            "position" to position.toString(),
            "endAddress" to (card.endAddressInfo?.shortAddr ?: card.endShortAddr),
            "endAddressType" to card.endAddressType?.toString(),
            "startCity" to card.startCityName,
            "passengerNum" to card.recommendPassengerNum.toString()
        )
    }
}
