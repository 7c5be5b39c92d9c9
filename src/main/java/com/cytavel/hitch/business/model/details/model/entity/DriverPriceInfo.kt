/*
 * Holds the driver-side price block of the details view, read from JSON by Jackson and kept
 * Serializable. ignoreUnknown skips keys that have no property here. Constructor properties
 * default to 0, "" or false, so keys missing from the input keep those values. The body properties
 * are mostly nullable, so an absent value stays distinct from zero.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description 司机侧详情的运费信息模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPriceInfo(
    /**整车运价*/
    var driverProFarePrice: Int = 0,
    /**拼车运价*/
    var driverProPoolFarePrice: Int = 0,
    /**整车路费*/
    var driverMileagePrice: Int = 0,
    /**拼车路费*/
    var driverPoolMileagePrice: Int = 0,
    var driverFarePrice: Int = 0,
    /**小费*/
    var thanksFee: Int = 0,
    /**赔付金额*/
    var blameAmount: Int = 0,
    /**服务费*/
    var servicePrice: Int = 0,
    /**规则说明*/
    var ruleUrl: String = "",
    /**是否退差价*/
    var hasRefundPoolDiffPrices: Boolean = false,
    var payPoolPrice: Boolean = false,
    var bounty: Int = 0,
    var driverDiscount: Int = 0,
    var totalBounty: Int = 0,
    /**司机端赔价金额*/
    var driverPunishPrice: Int = 0,
    /**保费金额*/
    var insurePrice: Int = 0,
    var comfortExtraFee: Int = 0) : Serializable {
    /**运费谈价差价金额*/
    var driverBargainDiffPrice: Int? = null
    /**运费谈价金额*/
    var driverBargainPrice: Int? = null
    /**节假日服务费*/
    var driverHolidayServiceFee: Int = 0
    /**免佣券折扣金额*/
    var freeCommissionPrice: Int? = null
    /**
     * Declared in the body, so like the other body properties it is left out of the data class's
     * equals, hashCode, toString and copy.
     */
    var paxTotalPrice: Int? = null
    var valueAddedPrice: Int? = null
    /**
     * Stays null when the input omits it, independent of valueAddedPrice.
     */
    var valueAddedPriceText: String? = null
}
