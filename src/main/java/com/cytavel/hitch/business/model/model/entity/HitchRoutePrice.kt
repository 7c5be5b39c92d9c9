/*
 * Holds one hitch route's price quote. The amounts are mutable Int fields that default to zero,
 * alongside rule links, pooling flags and nested thanks-fee, pool-status and coupon objects. Most
 * fees come in parallel variants for each booking mode: no pooling, pooled, pooled but unmatched
 * (wallet-free), and comfort. Per the field comments, a zero poolCouponFee or comfortCouponFee
 * means there is no next-day coupon, and an empty tollRule hides the toll rule hint. journeyType
 * defaults to 3.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * With ignoreUnknown set, Jackson 1.x skips JSON properties that have no matching field instead of
 * failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRoutePrice(
    // 不参加拼车标准价
    var paxFeeNoPool: Int = 0,

    // 拼车不成功钱包免单标准价
    var paxPoolUnSuccessFee: Int = 0,

    // 参加拼车标准价
    var paxPoolFee: Int = 0,

    // 拼车包车
    var paxComfortFee: Int = 0,

    // 不参加拼车|不拼车包车差价
    var poolDifferenceFee: Int = 0,

    // 拼车不成功钱包免单差价
    var poolUnSuccessDifferenceFee: Int = 0,

    // 是否展示原价
    var showFee: Int = 0,

    // 拼车不成功钱包免单原价
    var showPoolUnSuccessFee: Int = 0,

    // 网约车基础费
    var baseFee: Int = 0,

    // 长途费（请忽略，不用这个字段）
    var longDistanceMini: Int = 0,

    // 长途折扣费（如：满2000公里享9折优惠后的金额）
    var longDisDiscountPrice: Int = 0,

    // 拼车不成功钱包免单长途折扣费
    var poolUnSuccessLongDisDiscountPrice: Int = 0,

    // 里程费
    var mileageFee: Int = 0,

    // 拼车不成功钱包免单里程费
    var mileageUnSuccessFee: Int = 0,

    // 不参与拼车长途折扣里程费
    var mileageNoLongDisFee: Int = 0,

    // 拼车不成功钱包免单不参与拼车长途折扣里程费
    var mileagePoolUnSuccessNoLongDisFee: Int = 0,

    // 优惠券费(次日优惠券)
    var couponFee: Int = 0,

    // 拼车不成功钱包免单优惠券费(次日优惠券)
    var poolUnSuccessCouponFee: Int = 0,

    // 拼车包车优惠券费(次日优惠券)，若拼车包车优惠券费为0，则视为无次日券
    var poolCouponFee: Int = 0,

    // 不拼车包车优惠券费(次日优惠券)，若不拼车包车优惠券费为0，则视为无次日券
    var comfortCouponFee: Int = 0,

    // 距离（沿途）
    var distance: Int = 0,

    // 预估感谢费
    var thanksFee: Int = 0,

    // 拼车里程费
    var mileagePoolFee: Int = 0,
    // 包车里程费
    var mileageComfortFee: Int = 0,
    // 不参加拼车里程费
    var mileageNoPoolFee: Int = 0,
    // 参加拼车不成功里程费
    var mileagePoolUnSuccessFee: Int = 0,

    // 超出里程规则
    var ruleUrl: String = "",

    // 是否支持拼车
    var payPoolPrice: Boolean = false,

    // 通行费规则跳转链接,空字符串表示不显示规则提示
    var tollRule: String = "",

    // 是否显示常见问题
    var frequentlyAskedQuestion: String = "",

    // 智能感谢费信息
    var thanksFeeResponse: IntelligentThanksFeeInfo? = null,

    var poolStatusConfig: PoolStatusConfig? = null,

    var hasPoolFixdPrice: Boolean = false, // 专项项目　是否有定价

    var journeyType: Int = 3,  // 1:同路 2:同向 3:分向

    var recommendCouponDTO: RecommendCouponDTO? = null  // 智能优惠券信息
)
