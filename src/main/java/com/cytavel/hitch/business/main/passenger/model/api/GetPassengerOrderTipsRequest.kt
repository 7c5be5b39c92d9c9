/*
 * Request model for the orderTips action. pageSource says which screen is asking, and the
 * companion object holds the four allowed values.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.orderTips")
class GetPassengerOrderTipsRequest : HitchApiModel() {
    /**
     * Stays null unless set to one of the PAGE_SOURCE_* values, 1 to 4.
     */
    var pageSource: Int? = null

    companion object {
        const val PAGE_SOURCE_PLATFORM_HOMEPAGE: Int = 1;
        const val PAGE_SOURCE_HITCH_HOMEPAGE_PASSENGER_TAB: Int = 2
        const val PAGE_SOURCE_PASSENGER_ORDER_DETAIL: Int = 3
        const val PAGE_SOURCE_IM: Int = 4
    }
}
