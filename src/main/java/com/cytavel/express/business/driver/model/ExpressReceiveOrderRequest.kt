/*
 * Request model for a driver taking an order, tagged with its action string, with JSON fields it
 * does not declare ignored. Every field except receiveOrderDriverSourceType, receiveSourceType and
 * planArriveTime is nullable and starts as null.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.receiveOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressReceiveOrderRequest : HitchApiModel() {

    var directReceiveOrder: String?=null

    var driverJourneyGuid: String?=null

    var driverStartAddress: HitchRouteAddr?=null

    var hitchPercent: String?=null

    var journeyLineId: String?=null

    var paxJourneyGuid: String?=null

    /**
     * 1: taxi - hitch
     * 0 hitch - delivery
     */
    var receiveOrderDriverSourceType: Int = TYPE_RECEIVER_FROM_HITCH

    var sourceType: Int?=null

    /**
     * Empty string, not null, when no arrival time has been set.
     */
    var planArriveTime: String = ""

    var receiveSourceType: Int = 10

    /**
     * Codes for receiveOrderDriverSourceType, whose default is 0; ExpressReceiveOrderV2Request
     * declares the same four values.
     */
    companion object {
        const val TYPE_RECEIVER_FROM_HITCH: Int = 0
        const val TYPE_RECEIVER_FROM_TAXI: Int = 1 // 打车
        const val TYPE_HITCH_TO_SUPER_GOODS: Int = 2 // 拼车转运力揽货
        const val TYPE_TAXI_TO_SUPER_GOODS: Int = 3 // 打车转运力揽货
    }

}
