/*
 * Describes a coupon bundle as a Serializable value holding its name, total value, count, kind,
 * validity rules, end time and a discount string.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class CouponBagDetail(
    var couponPartName: String = "",          // 集合体名称
    var couponPartWorth: Int = 0,           //优惠券集合体总面值
    var couponPartNum: Int = 0,             //优惠券数量
    var couponPartType: Int = 0,            //优惠券类型
    var couponPartValidDays: Int = 0,       //优惠券有效期内可使用天数
    var couponPartThreshold: Int = 0,       //优惠券使用门槛设置金额
    var couponPartEndTime: String = "",       //优惠券集合体到期时间
    var couponPartDiscount: String = ""//优惠券折扣
) : Serializable {
    companion object {
        /**
         * Compare couponPartType with this to detect the discount kind; this class names no other
         * type value.
         */
        const val COUPON_PART_TYPE_DISCOUNT = 2
    }
}
