/*
 * Holds one recommended pool order as Jackson reads it from JSON, skipping unknown keys, and is
 * Serializable so it can be passed whole. formatToMatchInfo copies only the passenger, journey,
 * address and timing fields into a new DriverMatchOrderInfo, wraps it in a MatchDriverInfo and
 * tags that with the caller's type and driver guid. It leaves out all price, bounty,
 * distance-detail and rich-text fields. The two start-time getters read the same three time
 * strings, so changing how those strings are filled changes both displays.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RecommendPoolOrder : Serializable {
    var selected: Boolean = false
    var reqId: String? = null
    var passengerId = ""
    var passengerGuid = ""
    var avatar = ""
    var rating = ""
    var passengerName = ""
    /**
     * Defaults to 1 and is copied as is into the match order by formatToMatchInfo.
     */
    var journeyType = 1
    /**
     * Used only when both plan-window bounds are empty.
     */
    var startTime = ""
    /**
     * An empty string counts as unset in both start-time getters.
     */
    var startPlanStartTime = ""
    var endPlanStartTime = ""
    var startDistance = ""
    var endDistance = ""
    var passengerCount = 0
    var totalBounty = 0
    var hitchPercent = 0.0
    /**
     * Stays -1 until the payload or setIsCarPool writes it; setIsCarPool assigns this same field.
     */
    var isCarPool = -1
    var journeyId = ""
    var avatarIndex = 0

    var sequence: MutableList<String>? = null
    var packageId: String? = null
    var additionalDuration: Double? = null
    var firstDistance: Int? = null
    var firstEta: Int? = null
    var secondDistance: Int? = null
    var secondEta: Int? = null
    var morePrice: Int = 0 //顺路多付费
    var agentType: Int = 0
    var moreDistance: Int = 0
    var sumDistance: Double? = null
    var sumDuration: Double? = null
    var additionalDistance: Double? = null
    var redPacketFlagText: String? = null
    var comfortType: Int = 0
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null

    var bounty: Int = 0
    var bountyGuid: String = ""
    var prePayPriority: Boolean = false
    var goodsInfo: DriverMatchExpressInfo? = null //货物信息
    var priceTitle: PreJourneyDetailV2.PriceTitle? = null

    var requirements: List<List<PassengerOrderDetail.Content>>? = null // 需求

    /**
     * Builds a fresh MatchDriverInfo on each call and does not change this order.
     * hasExcellentDriver is false unless the caller passes it.
     */
    fun formatToMatchInfo(type: Int, driverGuid: String, hasExcellentDriver: Boolean = false): MatchDriverInfo {
        // The type goes only into the MatchDriverInfo constructor; the inner order does not get
        // it.
        val info = MatchDriverInfo(type = type)
        val matchOrder = DriverMatchOrderInfo()
        matchOrder.passengerName = passengerName
        matchOrder.avatar = avatar
        matchOrder.avatarIndex = avatarIndex
        matchOrder.passengerId = passengerId
        matchOrder.journeyId = journeyId
        matchOrder.journeyType = journeyType
        matchOrder.startTime = startTime
        // The address objects are assigned by reference, not copied, so later changes to
        // startPosition or endPosition show through the match order.
        matchOrder.startAddr = startPosition
        matchOrder.endAddr = endPosition
        matchOrder.startPlanStartTime = startPlanStartTime
        matchOrder.endPlanStartTime = endPlanStartTime
        matchOrder.hasExcellentDriver = hasExcellentDriver
        matchOrder.hitchPercent = hitchPercent
        matchOrder.startDistance = startDistance
        matchOrder.endDistance = endDistance
        // The inner order is attached only after every field is set, so the returned info is
        // complete.
        info.matchOrder = matchOrder
        info.driverGuid = driverGuid
        return info
    }

    var driverProPoolFarePrice: Int = 0 // 代驾拼车初始价格（分）
    var tipPrice: Int = 0 // 小费（分）
    var distanceAndPriceRichTips: RichTextEntity? = null // 距离及价格 富文本
    var totalPoolPrice: Int = 0 // 代驾拼车总单价
    var driverDiscount: Int = 0 // 司机补贴（分）
    var totalPoolHitchPercent: Double = 0.0 // 当前订单对父单量的提升
    var totalHitchRateAndPriceRichTips: RichTextEntity? = null// totalPoolHitchPercent 与 totalPoolPrice  富文本
    var orderTimes: Int = 0// 订单数
    var moreDistanceAndDurationRichTips: RichTextEntity? = null// 预估增加时与距离 富文本 （xx分钟/xx公里）
    var totalDistance: Int? = null// 总距离
    var valueAddedIconUrl: String? = null// 增值服务图标

    var agentVirtualPopTitle: String = ""
    var agentVirtualPopSubTitle: String = ""
    /**
     * Defaults to 100 when the payload does not supply it.
     */
    var subBizType: Int = 100

    fun setIsCarPool(isCarPool: Int) {
        this.isCarPool = isCarPool
    }

    /**
     * When both bounds are empty it shows startTime as a relative date. When only endPlanStartTime
     * is set it shows that date with a suffix. Otherwise it shows a range: if only
     * startPlanStartTime is set, for example, formatMillisRange gets an empty end bound.
     */
    val detailStartTimeShow: String
        get() = when {
            endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(startTime)
            endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(endPlanStartTime) + " 前随时可走"
            else -> HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
        }

    /**
     * Uses the same branch logic as detailStartTimeShow and differs only in the suffix on the
     * end-only branch, so edits to one should be mirrored in the other.
     */
    val expressDetailStartTimeShow: String
        get() = when {
            endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(startTime)
            endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> HitchDateUtils.formatRelativeDateString(endPlanStartTime) + "取件"
            else -> HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
        }
}
