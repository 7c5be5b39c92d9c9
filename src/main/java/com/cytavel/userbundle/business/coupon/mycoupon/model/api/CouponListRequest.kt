package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** One page of a coupon tab's list. */
@ActionValue("user.coupon.list")
class CouponListRequest(var couponTabCode: Int = 100, var pageIndex: Int = 1) : BaseApiModel()

/** The all-coupon list, grouped by business. */
@ActionValue("user.coupon.allList")
class CouponAllListRequest : BaseApiModel()

/** The coupon page's bottom buttons. */
@ActionValue("user.coupon.bottomButtons")
class CouponBottomButtonRequest : BaseApiModel()

/** The new coupon page's bottom buttons. */
@ActionValue("user.coupon.newBottomButtons")
class NewCouponBottomButtonRequest : BaseApiModel()
