package com.cytavel.hitch.business.main.driver.v2.manager

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData

/**
 * Counts how often each one-key publish card (by its destination) was shown to the signed-in
 * driver in this run; getOrCreate gives one manager per user.
 */
class OneKeyPublishCardFatigueManager private constructor() {

    companion object {
        private val managers = HashMap<String, OneKeyPublishCardFatigueManager>()

        @Synchronized
        fun getOrCreate(): OneKeyPublishCardFatigueManager {
            val userGuid = DBAccessor.getInstance().getUserDBAccessor().getUserGuid().orEmpty()
            return managers.getOrPut(userGuid) { OneKeyPublishCardFatigueManager() }
        }
    }

    private val shownCounts = HashMap<String, Int>()

    @Synchronized
    fun recordCard(card: OneKeyPublishCardData) {
        val key = "${card.endAddressInfo?.adCode.orEmpty()}_${card.endShortAddr.orEmpty()}_${card.endAddressType}"
        shownCounts[key] = (shownCounts[key] ?: 0) + 1
    }
}
