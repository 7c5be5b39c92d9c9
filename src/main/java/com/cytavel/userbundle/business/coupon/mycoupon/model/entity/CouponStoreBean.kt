package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/**
 * The coupon store entry under a coupon list: its button text and the page it opens.
 */
data class CouponStoreBean(var buttonText: String? = null, var url: String? = null)
