/*
 * Coupon id and discount; couponType, default 2, sits in the body, so generated equals and copy
 * ignore it.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 优惠券信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CouponInfo(
    var couponGuid: String = "",
    var discount: Int = 0
){
    var couponType:Int =2
}
