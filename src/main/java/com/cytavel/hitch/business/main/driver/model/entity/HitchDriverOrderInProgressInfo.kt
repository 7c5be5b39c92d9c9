/*
 * Describes a driver's in-progress journey as bound from JSON: timing, type codes, start and end
 * positions, an optional recommended passenger order and the passenger order list. The equals and
 * hashCode methods compare by content. They delegate to HitchPosition's field-wise equals for both
 * positions and to list equality for the orders. They leave out isShowMoreMatchOrderRedPoint, so
 * two instances that differ only in that flag count as equal and hash alike.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderInProgressInfo {

    var hasMoreMatchOrder = false

    var isShowMoreMatchOrderRedPoint = false

    var orderStatus = 0

    /**
     * Holds a Long, so JSON values beyond Int range fit without truncation.
     */
    var planStartTime = 0L

    /**
     * 行程类型
     */
    var journeyType = -1

    /**
     * 发布订单类型
     */
    var publishOrderType = 0

    /**
     * 历程的guid
     */
    var driverJourneyGuid = ""

    // 旅程的起始位置信息
    var startPosition = HitchPosition()

    // 旅程的结束的位置
    var endPosition = HitchPosition()

    // 推荐的乘客订单
    var reCommendPaxOrder: ReCommendPaxOrder? = null

    // 用户订单列表
    var paxOrderList: List<PaxOrder> = listOf()

    var validPackageOrder = false

    // 发布订单类型为 15 时不是车主发布
    val isDriverPublish: Boolean
        get() = 15 != publishOrderType

    /**
     * Covers 11 properties, all except isShowMoreMatchOrderRedPoint.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitchDriverOrderInProgressInfo

        if (planStartTime != other.planStartTime) return false
        if (hasMoreMatchOrder != other.hasMoreMatchOrder) return false
        if (orderStatus != other.orderStatus) return false
        if (journeyType != other.journeyType) return false
        if (publishOrderType != other.publishOrderType) return false
        if (driverJourneyGuid != other.driverJourneyGuid) return false
        if (startPosition != other.startPosition) return false
        if (endPosition != other.endPosition) return false
        // Nullable equality: two nulls match, but null never matches a present order.
        if (reCommendPaxOrder != other.reCommendPaxOrder) return false
        // List equality checks size, order and each element's equals. The same orders in a
        // different order count as unequal.
        if (paxOrderList != other.paxOrderList) return false
        if (validPackageOrder != other.validPackageOrder) return false

        return true
    }

    override fun hashCode(): Int {
        // Long hashing folds the high and low 32 bits together with xor.
        var result = planStartTime.hashCode()
        result = 31 * result + hasMoreMatchOrder.hashCode()
        result = 31 * result + orderStatus
        result = 31 * result + journeyType
        result = 31 * result + publishOrderType
        result = 31 * result + driverJourneyGuid.hashCode()
        result = 31 * result + startPosition.hashCode()
        result = 31 * result + endPosition.hashCode()
        // A missing recommended order contributes 0.
        result = 31 * result + (reCommendPaxOrder?.hashCode() ?: 0)
        result = 31 * result + paxOrderList.hashCode()
        result = 31 * result + validPackageOrder.hashCode()
        return result
    }

}
