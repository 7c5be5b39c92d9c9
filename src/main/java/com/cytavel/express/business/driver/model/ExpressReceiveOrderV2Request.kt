/*
 * Second version of the receive-order request: it declares the same fields, defaults and
 * source-type codes as ExpressReceiveOrderRequest under a different action string. Its companion's
 * converter builds one from a first-version request by copying each of the ten fields that class
 * declares.
 */
package com.cytavel.express.business.driver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.driver.receiveDeliverOrderV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressReceiveOrderV2Request : HitchApiModel() {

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

    var planArriveTime: String = ""

    var receiveSourceType: Int = 10

    /**
     * Same numbers as in ExpressReceiveOrderRequest, so receiveOrderDriverSourceType keeps its
     * meaning after conversion.
     */
    companion object {
        const val TYPE_RECEIVER_FROM_HITCH: Int = 0
        const val TYPE_RECEIVER_FROM_TAXI: Int = 1 //打车
        const val TYPE_HITCH_TO_SUPER_GOODS: Int = 2 //拼车转运力揽货
        const val TYPE_TAXI_TO_SUPER_GOODS: Int = 3 //打车转运力揽货

        /**
         * Returns a new request object and only reads the input. Nulls carry over as null, and the
         * two source-type fields take the input's values instead of the defaults 10 and 0, so an
         * input with receiveSourceType 12 yields a result with 12.
         */
        fun formatExpressReceiveOrderToV2(request : ExpressReceiveOrderRequest):ExpressReceiveOrderV2Request{
            val requestV2 = ExpressReceiveOrderV2Request()
            requestV2.driverJourneyGuid = request.driverJourneyGuid
            requestV2.paxJourneyGuid = request.paxJourneyGuid
            requestV2.journeyLineId = request.journeyLineId
            requestV2.sourceType = request.sourceType
            requestV2.driverStartAddress = request.driverStartAddress
            requestV2.hitchPercent = request.hitchPercent
            requestV2.directReceiveOrder = request.directReceiveOrder
            requestV2.planArriveTime = request.planArriveTime
            requestV2.receiveOrderDriverSourceType = request.receiveOrderDriverSourceType
            requestV2.receiveSourceType = request.receiveSourceType
            return requestV2
        }
    }
}
