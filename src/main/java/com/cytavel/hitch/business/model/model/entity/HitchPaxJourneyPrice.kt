/*
 * Carries the journey price result that Jackson reads from JSON, skipping unknown fields. It holds
 * the rule link, the car-type card configs, the coupon, the highway-fee hints, distance and
 * duration, and the button. Optional values default to null.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Properties declared in the class body, from highWayOrder down, are left out of the generated
 * equals, hashCode, toString and copy, which use only the constructor properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchPaxJourneyPrice(

    //跳转地址
    var ruleUrl: String = "",

    //车型List
    var valuateCardConfigs: ArrayList<ValuateCardConfigs>? = null,

    //优惠券信息
    var recommendCouponDTO: RecommendCouponDTO? = null,

    var highwayFeeTopTipsConfig: HighwayFeeTopTipsConfig? = null,

    var taxiStartCityIsOpen: Boolean = false,

    var depot: Boolean? = null,

    //距离
    var distance: Int? = null,

    //时间
    var duration: Int? = null,

    // 时间差
    var highwayTimeConsumeDiff: Int? = null,

    var buttonInfo: ButtonInfo? = null
) {

    //是否高速费
    var highWayOrder: Boolean = false

    //高速最小费用
    var minHighWayFee: Int? = null
    //最高高速费用
    var maxHighWayFee: Int? = null

    var dslDataModel: MagicBannerInfo? = null

    //差价
    var comfortDiffFee: Int = 0

    // 跨业务入口标题
    var crossBusinessModuleTitle: String? = null
}
