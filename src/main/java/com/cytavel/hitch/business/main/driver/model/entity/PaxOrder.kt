/*
 * Mutable order record annotated for Jackson 1.x (org.codehaus), so JSON keys with no matching
 * property are ignored. Every field has a default, so the class keeps Kotlin's no-arg constructor.
 * equals and hashCode both cover all seventeen fields, so two orders are equal only when every
 * field matches. Because the fields are mutable, changing one after an order is stored in a hash
 * set or used as a map key changes its hash.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * An unexpected key in the JSON is skipped instead of making the whole read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxOrder {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var passengerStartTime: Long = 0
    var planEarlierstTime: Long = 0
    var planLatestTime: Long = 0
    var totalPrice: Int = 0
    /**
     * Defaults to -1, not 0, so an unset status stays distinct from a status of 0.
     */
    var orderStatus: Int = -1
    var cancelType: Int = 0
    var passengerId = ""
    var mobilePhone = ""
    var journeyType:Int = -1
    var startPosition = HitchPosition()
    var endPosition: HitchPosition = HitchPosition()
    var needPayBlamed: Boolean = false
    var blameAmount: Int = 0
    /**
     * Nullable: equals compares it with null-safe ==, and hashCode counts null as 0.
     */
    var unreadInfo: UnreadMessageBean? = null
    var validPackageOrder: Boolean = false

    /**
     * The identity check comes first. The javaClass check then rejects null and any other class
     * before the cast. Fields are then compared in declaration order, and the method returns at
     * the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaxOrder

        if (driverJourneyGuid != other.driverJourneyGuid) return false
        if (passengerJourneyGuid != other.passengerJourneyGuid) return false
        if (passengerStartTime != other.passengerStartTime) return false
        if (planEarlierstTime != other.planEarlierstTime) return false
        if (planLatestTime != other.planLatestTime) return false
        if (totalPrice != other.totalPrice) return false
        if (orderStatus != other.orderStatus) return false
        if (cancelType != other.cancelType) return false
        if (passengerId != other.passengerId) return false
        if (mobilePhone != other.mobilePhone) return false
        if (journeyType != other.journeyType) return false
        // Positions are compared through HitchPosition.equals, so that class decides what counts
        // as equal here.
        if (startPosition != other.startPosition) return false
        if (endPosition != other.endPosition) return false
        if (needPayBlamed != other.needPayBlamed) return false
        if (blameAmount != other.blameAmount) return false
        if (unreadInfo != other.unreadInfo) return false
        if (validPackageOrder != other.validPackageOrder) return false

        return true
    }

    /**
     * Folds the same fields that equals uses with multiplier 31, so equal orders always hash
     * equally. Int fields are added directly; Long and Boolean fields go through hashCode. For
     * example, guid hashes h and p give 31*h + p after the second step, and overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = driverJourneyGuid.hashCode()
        result = 31 * result + passengerJourneyGuid.hashCode()
        result = 31 * result + passengerStartTime.hashCode()
        result = 31 * result + planEarlierstTime.hashCode()
        result = 31 * result + planLatestTime.hashCode()
        result = 31 * result + totalPrice
        result = 31 * result + orderStatus
        result = 31 * result + cancelType
        result = 31 * result + passengerId.hashCode()
        result = 31 * result + mobilePhone.hashCode()
        result = 31 * result + journeyType
        result = 31 * result + startPosition.hashCode()
        result = 31 * result + endPosition.hashCode()
        result = 31 * result + needPayBlamed.hashCode()
        result = 31 * result + blameAmount
        result = 31 * result + (unreadInfo?.hashCode() ?: 0)
        result = 31 * result + validPackageOrder.hashCode()
        return result
    }

}
