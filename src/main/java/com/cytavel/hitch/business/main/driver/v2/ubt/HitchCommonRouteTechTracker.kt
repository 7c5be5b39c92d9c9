package com.cytavel.hitch.business.main.driver.v2.ubt

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Technical points of the driver home's common-route tab: requests not sent for bad parameters,
 * answers without data and failed order-list requests.
 */
object HitchCommonRouteTechTracker {

    private const val CATEGORY = "hitch"

    fun trackParamsInvalid(reason: String, value: String, pageIndex: Int) {
        HitchUbt.trackBasePoint(
            BasePointUbtEvent("hitch_common_route_params_invalid", CATEGORY)
                .putParam("reason", reason)
                .putParam("value", value)
                .putParam("pageIndex", pageIndex)
        )
    }

    fun trackResponseInvalid(api: String, journeyLineId: String, pageIndex: Int) {
        HitchUbt.trackBasePoint(
            BasePointUbtEvent("hitch_common_route_response_invalid", CATEGORY)
                .putParam("api", api)
                .putParam("journeyLineId", journeyLineId)
                .putParam("pageIndex", pageIndex)
        )
    }

    fun trackOrderListRequestFailed(
        journeyLineId: String,
        pageIndex: Int,
        sortType: Int,
        responseCode: Int? = null,
        errorMsg: String
    ) {
        HitchUbt.trackBasePoint(
            BasePointUbtEvent("hitch_common_route_order_list_failed", CATEGORY)
                .putParam("journeyLineId", journeyLineId)
                .putParam("pageIndex", pageIndex)
                .putParam("sortType", sortType)
                .putParam("responseCode", responseCode)
                .putParam("errorMsg", errorMsg)
        )
    }
}
