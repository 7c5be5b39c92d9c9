/*
 * Holds one passenger order's details as read from JSON, and turns them into a
 * DriverMatchOrderInfo for the driver-side match code. Data comes in through Jackson and leaves
 * through convertToMatchOrderInfo, which moves the nested price fields up to the top level.
 * deputyText sits outside the constructor, so the conversion copies it by hand after building the
 * result.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Because every constructor parameter has a default, Kotlin also creates a no-argument
 * constructor. A field that is missing from the JSON keeps its default, so bounty stays -1 and
 * journeyType stays 1; unknown fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PrePassengerOrderDetail(
        var startPosition: HitchRouteAddr? = null,
        var endPosition: HitchRouteAddr? = null,
        var passengerJourneyGuid: String = "",
        var orderStatus: Int = 0,
        var passengerId: String = "",
        var passengerGuid: String = "",
        var name: String = "",
        var avatar: String = "",
        var avatarIndex: Int = 0,
        var sex: Int = 0,
        var rating: String = "",
        var poolStatus: Int = 0,
        var planStartTime: String = "",
        var startPlanStartTime: String = "",
        var endPlanStartTime: String = "",
        var passengerCount: Int = 0,
        var priceInfo: PrePassengerPriceInfo? = null,
        var driverJourneyGuid:String = "",
        var requirement:ArrayList<String> = arrayListOf(),
        var distance: Int = 0,
        var bounty: Int = -1,
        var driverDiscount: Int = 0,
        var totalBounty:Int = 0,
        var orderTimes:Int = 0,
        var startDistance: String = "",
        var endDistance: String = "",
        var journeyType: Int = 1,
        var goodsInfo: ExpressGoodsInfo?= null // 跑腿订单相关
) : Serializable {
    /**
     * This field is declared in the class body, so the data class equals, hashCode, copy and
     * toString leave it out.
     */
    var deputyText = ""

    /**
     * The positional argument built from poolStatus is inverted: 1 becomes 0, and any other value,
     * including the default 0, becomes 1. If priceInfo is null, each price falls back to 0,
     * ruleUrl to "", hasWillingBearHighwayFee to true and the other flags to false.
     */
    fun convertToMatchOrderInfo(): DriverMatchOrderInfo {
        return DriverMatchOrderInfo(
                passengerJourneyGuid,
                passengerId,
                passengerGuid,
                name,
                sex,
                passengerCount,
                requirement,
                rating,
                planStartTime,
                startPlanStartTime,
                endPlanStartTime,
                if(poolStatus == 1) 0 else 1,
                startAddr = startPosition,
                endAddr = endPosition,
                avatar = avatar,
                avatarIndex = avatarIndex,
                price = priceInfo?.driverProFarePrice ?: 0,
                driverProPoolFarePrice = priceInfo?.driverProPoolFarePrice ?: 0,
                tipPrice = priceInfo?.thanksFee ?: 0,
                distance = distance,
                driverMileagePrice = priceInfo?.driverMileagePrice ?: 0,
                ruleUrl = priceInfo?.ruleUrl ?: "",
                bounty = bounty,
                totalBounty = totalBounty,
                driverDiscount = driverDiscount,
                orderTimes = orderTimes,
                hasPoolFixdPrice = priceInfo?.hasPoolFixdPrice ?: false,
                startDistance = startDistance,
                endDistance = endDistance,
                journeyType = journeyType,
                goodsInfo = goodsInfo?.convertToMatch(),
                hasWillingBearHighwayFee = priceInfo?.hasWillingBearHighwayFee ?: true,
                hasThroughHighway = priceInfo?.hasThroughHighway ?: false,
                highwayFeeGrayScheme = priceInfo?.highwayFeeGrayScheme ?: 0
        ).apply { deputyText = this@PrePassengerOrderDetail.deputyText }
    }
}
