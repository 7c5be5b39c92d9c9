/*
 * Holds one passenger order's fare breakdown as integer amounts, flags and links, filled by
 * Jackson from JSON and passed around as a Java-serializable value. Every property is mutable, so
 * any holder of a shared instance can change it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor, which, together with the var setters, lets
 * Jackson fill fields one by one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerPriceInfo(var driverProFarePrice: Int = 0,
                              var driverMileagePrice: Int = 0, // 司机路费
                              var driverFarePrice: Int = 0,
                              var servicePrice: Int = 0, // 平台服务费
                              var passengerProPayPrice: Int = 0,
                              var passengerFarePrice: Int = 0, // 乘客付费价格
                              var poolDifferenceFee: Int = 0, // 拼车差价费用
                              var mileagePrice: Int = 0, // 里程收费
                              var mileageNoLongDisPrice: Int = 0,
                              var longDisDiscountPrice: Int = 0, // 长途优惠价格
                              var thanksFee: Int = 0,
                              var discount: Int = 0,
                              var basePrice: Int = 0, // 起步价
                              var blameAmount: Int = 0, // 赔偿金额
                              var couponGuid: String = "", // 优惠券guid
                              var longDistanceMini: Int = 0,
                              var ruleUrl: String = "", // 计费规则说明地址
                              var hasRefundPoolDiffPrices: Boolean = false,
                              var payPoolPrice: Boolean = false, // 乘客是否付拼车差价
                              var hasPoolFixdPrice: Boolean = false, // 是否是拼车打包金额
                              var bounty: Int = 0, // 悬赏费用
                              var goodsWeightFee: Int = 0, // 载重费用
                              var insurePrice: Int = 0, //保险费
                              var hasWillingBearHighwayFee: Boolean = true, //是否可以乘客承担过路费
                              var hasThroughHighway: Boolean = false,
                              var highwayFeeGrayScheme: Int = 0,
                              var comfortType: Int = 0 //舒适单类型
) : Serializable {
    // Properties declared in the body fall outside the data-class equals, hashCode, toString and
    // copy, so instances differing only here compare equal, and copy() resets them. Null marks a
    // value not supplied, which is distinct from zero.
    var freeAmount: Int? = null
    var passengerBargainPrice: Int? = null
    var passengerBargainDiffPrice: Int? = null
    var paxDiscountInfo: PaxDiscountInfo? = null
    // Starts as a fresh instance per object, so readers need no null check. Java serialization of
    // this class fails unless this type and PaxDiscountInfo are serializable too.
    var holidayServiceFeeInfo: HolidayServiceFeeInfo = HolidayServiceFeeInfo()
}
