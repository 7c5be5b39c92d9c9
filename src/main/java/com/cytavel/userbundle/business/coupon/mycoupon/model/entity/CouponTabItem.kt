package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

/**
 * A coupon page tab: its name, the code the coupon lists are asked by (100 is all coupons) and the
 * business type of its coupons.
 */
data class CouponTabItem(var couponTabName: String? = null, var couponTabCode: Int = 100, var businessType: Int = 0) : Serializable
