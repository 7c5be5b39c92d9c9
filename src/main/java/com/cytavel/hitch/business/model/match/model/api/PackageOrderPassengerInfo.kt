/*
 * A passenger entry inside a package order, read from JSON through its constructor defaults.
 * formatToPassengerDetail maps it into a PassengerOrderDetail. getDetailStartTimeShow chooses
 * between showing the single start time and the planned time window.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderPassengerInfo(
        var journeyId: String? = null,
        var passengerId: String? = null,
        var passengerGuid: String? = null,
        var passengerName: String? = null,
        var journeyType: Int? = null,
        var rating: String? = null,
        var passengerCount: Int? = null,
        var startTime: String? = null,
        var hitchPercent: Double? = null,
        var startDistance: String? = null,
        var endDistance: String? = null,
        var tipPrice: Int? = null,
        var avatar: String? = null,
        var avatarIndex: Int? = null,
        var requirement: ArrayList<String>? = null,
        var orderStatus: Int? = null,
        var driverProPoolFarePrice: Int? = null,
        var totalBounty: Int? = null,
        var startPlanStartTime: String? = null,
        var endPlanStartTime: String? = null,
        var orderTimes: Int? = null,
        var prePayPriority: Boolean = false,
        var comfortType: Int? = null,
        var startAddr: HitchRouteAddr? = null,
        var endAddr: HitchRouteAddr? = null
) : Serializable {
    var bounty: Int? = null
    /**
     * Defaults to an empty string, unlike the nullable fields around it.
     */
    var bountyGuid: String = ""
    var requirements: List<List<PassengerOrderDetail.Content>>? = null
    /**
     * Defaults to 100. PackageOrderInfo.extraPriceText checks for the value 103 together with
     * journeyType 2.
     */
    var subBizType = 100
    companion object {
        /**
         * Null input gives null. Otherwise a new detail gets status 10 and the journey id as its
         * order guid. The addresses are assigned by reference, null strings become empty ones, and
         * a null journeyType becomes 1.
         */
        fun formatToPassengerDetail(orderInfo : PackageOrderPassengerInfo?): PassengerOrderDetail? {
            if (orderInfo == null) return null

            val orderDetail = PassengerOrderDetail()
            orderDetail.status = 10
            orderDetail.orderGuid = orderInfo.journeyId ?: ""
            orderDetail.planStartTime = orderInfo.startTime ?: ""
            orderDetail.startPosition = orderInfo.startAddr
            orderDetail.endPosition = orderInfo.endAddr
            orderDetail.name = orderInfo.passengerName ?: ""

            orderDetail.startPlanStartTime = orderInfo.startPlanStartTime ?: ""
            orderDetail.endPlanStartTime = orderInfo.endPlanStartTime ?: ""
            orderDetail.journeyType = orderInfo.journeyType ?: 1
            return orderDetail
        }
    }

    /**
     * With neither window bound set, the relative form of startTime is shown. With only the end
     * bound set, the relative form of endPlanStartTime is shown. In every other case, including
     * when only the start bound is set, both bounds go to formatMillisRange, with a missing end
     * passed as an empty string.
     */
    fun getDetailStartTimeShow() : String{
        return when{
            //无时间段时，返回单一时间描述
            endPlanStartTime.isNullOrEmpty() && startPlanStartTime.isNullOrEmpty()->{
                HitchDateUtils.formatRelativeDateString(startTime ?: "")
            }
            endPlanStartTime?.isNotEmpty() == true && startPlanStartTime.isNullOrEmpty() -> {
                HitchDateUtils.formatRelativeDateString(endPlanStartTime ?: "") + ""
            }
            else -> {
                HitchDateUtils.formatMillisRange(startPlanStartTime ?: "", endPlanStartTime ?: "")
            }
        }
    }
}
