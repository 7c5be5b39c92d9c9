/*
 * Coupon data read from JSON, with unknown fields ignored; HitchMainCouponAdapter shows each
 * instance as one list row, picking the amount and unit by couponType.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The adapter treats a null bgColor as the plain style and a null validTime as having no validity
 * line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCouponInfo(
        var propertyName:String? = "",//优惠券名称
        var comments:String? = "",//优惠券描述
        var worth:Double? = 0.0,//优惠金额
        var discount:Double? = 0.0,//折扣
        var couponType:Int? = -1,//优惠券类型：1:满减; 2:折扣; 3:满减（有门槛）
        var effectiveStartDate:String? = "",//有效起始时间
        var effectiveEndDate:String? = "",//优惠券有效结束日期
        var validTime:Int? = -1,//有效天数
        var batchCode:String? = "",
        var couponThreshold:Int = 0,//满减金额
        var bgColor:String? = null,//优惠券背景颜色
        var intBgColor:String? = null
) : Serializable
