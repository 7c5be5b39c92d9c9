/*
 * Sends one click-button analytics event for a tap on the highway notice, tagged with the growth
 * category, the caller's page id and the given source.
 */
package com.cytavel.business.productcenter.publish.intercity.specialprice.moudle.tipsclause.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent

class SpecialPriceTipsClauseUbt {

    companion object {
        const val CATEGORY_ID = "usergrowth"
    }

    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    fun trackHighwayNoticeClickEvent(source: String?, pageId: String) {
        val event = ClickButtonEvent(CATEGORY_ID, pageId, "usergrowth_cheap_pool_float_highway_notice")
        // The source may be null and is put into the business info as given.
        event.putBusinessInfo("source", source)
        trackEvent(event)
    }
}
