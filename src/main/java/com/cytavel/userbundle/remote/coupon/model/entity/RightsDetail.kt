/*
 * Holds the details of one coupon as a mutable data class; every property has a default, so an
 * instance can be created with no arguments and filled in afterwards.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

data class RightsDetail(
    var couponId: String = "",
    /**
     * 金额
     */
    var amount: Float = 0F,
    /**
     * 门槛
     */
    var threshold: Float = 0F,
    /**
     * 标题
     */
    var title: String = "",
    /**
     * 生效起始时间
     */
    var effectiveStartDate: String = "",
    /**
     * 生效终止时间
     */
    var effectiveEndDate: String = "",
    /**
     * 描述
     */
    var comment: String = "",
    /**
     * 券类型
     */
    var rightsType: Int = 0,
    /**
     * 优惠券单位
     */
    var rightsUnit: String = ""
)
