package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/** A coupon of the older coupon lists; the list numbers its rows from 1 for tracking. */
class CouponItem(var _indexView: Int = 0)

/** One page of a tab's coupons (CouponListRequest). */
class CouponListResult(var coupons: ArrayList<CouponItem>? = null, var lastPage: Boolean? = null, var couponStore: CouponStoreBean? = null)

/** One business's group of the all-coupon list. */
class CouponAllListResultItem(var businessName: String? = null, var size: Int? = null, var coupons: ArrayList<CouponItem>? = null)

/** The all-coupon list (CouponAllListRequest): coupons grouped by business. */
class CouponAllResult(var groups: List<CouponAllListResultItem>? = null, var couponStore: CouponStoreBean? = null)

/** The coupon page's bottom buttons. */
class CouponBottomButton(var buttons: List<CouponBottomButtonItem>? = null)

/** A coupon page bottom button has the fields of the coupon-and-card page's. */
typealias CouponBottomButtonItem = CACBottomButtonItem
