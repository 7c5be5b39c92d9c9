/*
 * Holds a driver's recommended-order response: an optional flow order summary and a list of
 * recommended journey items, read by Jackson with unknown JSON fields ignored.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchRecommendOrderResult(
    var flowOrderInfo: FlowOrderInfo? = null,
    var journeyListItemDTOList: ArrayList<DriverMatchRecommendOrderInfo> = ArrayList()
) {
    /**
     * Every field has a default, so a no-argument constructor exists for Jackson, and fields
     * missing from the JSON keep empty strings, zero or null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class FlowOrderInfo(
        var startAddr: HitchRouteAddr? = null,
        var endAddr: HitchRouteAddr? = null,
        var startTime: String = "",
        var orderId: String = "",
        var orderType: Int = 0,
        var seatCount: Int = 0,
        var orderStatus: Int = 0
    )
}
