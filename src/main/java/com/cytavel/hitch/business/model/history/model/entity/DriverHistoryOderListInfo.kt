/*
 * Holds one row of a driver's journey history read from JSON, with unknown properties ignored.
 * Every constructor property has a default, so Kotlin also generates a no-argument constructor for
 * the JSON reader. The companion helper copies part of a row into a DriverOrderDetail.
 */
package com.cytavel.hitch.business.model.history.model.entity

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverHistoryOderListInfo(
    var passengerJourneyGuid: String = "",
    var planStartTime: String? = null,
    /** The start time as the server words it; when present the lists show it instead of planStartTime. */
    var planStartTimeStr: String? = null,
    var orderStatus: Int = 0,
    var driverJourneyGuid: String = "",
    var isAcceptPooling: Boolean? = false,
    var poolingType: Int? = 0,
    var priceInfoDto: DriverPriceInfo? = null,
    var startPosition: HitchRouteAddr? = null,
    var endPosition: HitchRouteAddr? = null,
    var lateBlame: Int? = 0,
    var cancelType: Int? = 0,
    var journeyType:Int=1,
    var createTime:String?=null,
    var driverPlanStartTime: String = "",
    var needPayBlamed: Boolean = false
){
    /**
     * 是否捎包裹的，为true时代表捎包裹的
     */
    var packageTakeOrder = false
    /**
     * logo以及文案说明
     */
    var redPacketFlagText: String? = null

    companion object{
        /**
         * Copies only the cancel type, order status, driver journey guid, plan start time and both
         * positions. Every other field keeps whatever DriverOrderDetail() sets.
         */
        fun formatToDriverDetail(info: DriverHistoryOderListInfo):DriverOrderDetail{
            val detail = DriverOrderDetail()
            // A null cancel type becomes 0.
            detail.cancelType = info.cancelType ?: 0
            detail.orderStatus = info.orderStatus
            detail.driverJourneyGuid = info.driverJourneyGuid
            // A null planStartTime becomes "", and planStartTimeStr is not used as a fallback.
            detail.planStartTime = info.planStartTime ?: ""
            // Positions are assigned by reference, so the detail and the row share the same
            // HitchRouteAddr objects, or both hold null.
            detail.startPosition = info.startPosition
            detail.endPosition = info.endPosition
            return detail
        }
    }
}
