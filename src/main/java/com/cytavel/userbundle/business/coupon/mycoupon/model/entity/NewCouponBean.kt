package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the new coupon lists: a coupon, drawn by its magic-cube template (styleUrl), or, when it
 * carries a bannerId, a banner row (type 2).
 */
class NewCouponBean(
    var guid: String? = null,
    var batchCode: String? = null,
    var propertyType: Int? = null,
    var businessName: String? = null,
    var name: String? = null,
    var couponType: Int? = null,
    var promoValue: String? = null,
    var unitName: String? = null,
    var useLimitInfo: String? = null,
    var effectiveTimeInfo: String? = null,
    var expireTimeStamp: Long? = null,
    var desc: String? = null,
    var targetUrl: String? = null,
    var logo: String? = null,
    var couponCode: String? = null,
    var couponStatus: Int? = null,
    var styleUrl: String? = null,
    var businessTabName: String? = null,
    var businessKeyName: String? = null,
    var order: Int? = null,
    var couponCornerInfo: CouponCornerInfo? = null,
    var bannerId: String? = null,
    var couponTabItem: CouponTabItem? = null
) : MultiItemEntity {
    override fun getItemType() = if (bannerId.isNullOrEmpty()) 1 else 2
}

/** The corner label of a coupon: its text and, for a member coupon, the membership. */
class CouponCornerInfo(var cornerName: String? = null, var vipName: String? = null, var vipType: Int? = null)
