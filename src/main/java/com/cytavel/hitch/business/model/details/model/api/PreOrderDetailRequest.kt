/*
 * Request for version one of the pre-journey order detail, found by passenger and driver journey
 * ids.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *订单详情接口v1
 */
@ActionValue("hitch.driver.preJourneyDetail")
class PreOrderDetailRequest : HitchApiModel() {
    /**
     * Every field starts as null until the caller sets it.
     */
    var passengerJourneyGuid: String? = null
    var driverJourneyGuid: String? = null

    var journeyLineId: String? = null//拼车之间的线路id

    var imMsgId: String? = null//消息体id
}
