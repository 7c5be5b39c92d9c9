package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/**
 * One page of a new coupon list (user.my.coupon.list): the coupons, the template they are drawn with,
 * the page it is and whether it is the last, and the coupon store entry.
 */
class NewCouponListResultV2(
    var myUserCouponDTOListV2: ArrayList<NewCouponBean>? = null,
    var styleUrl: String? = null,
    var curPageIndex: Int? = null,
    var lastPage: Boolean? = null,
    var couponStore: CouponStoreBean? = null
)

/** CouponListService's answer to NewCouponListRequest is this page. */
typealias NewCouponListResult = NewCouponListResultV2
