package com.cytavel.userbundle.business.coupon.mycoupon.helper

import com.cytavel.userbundle.utils.UserUbtUtil

/**
 * Helpers of the new coupon pages: the fold switch of their lists and the expired coupon page's tab
 * events.
 */
object NewCouponHelper {

    private const val CATEGORY = "market"
    private const val EXPIRED_PAGE = "market_wallet_expiredcoupon"

    /**
     * Whether the coupon lists ask for like coupons folded into one row. No file of the tree says when
     * they fold, so the lists are asked for unfolded.
     */
    fun shouldFold(): Boolean = false

    fun trackInvalidTabClick() = UserUbtUtil.trackClick(CATEGORY, EXPIRED_PAGE, "${EXPIRED_PAGE}_invalid")

    fun trackInvalidTabExposure() = UserUbtUtil.trackExposure(CATEGORY, EXPIRED_PAGE, "${EXPIRED_PAGE}_invalid")

    fun trackUsedTabClick() = UserUbtUtil.trackClick(CATEGORY, EXPIRED_PAGE, "${EXPIRED_PAGE}_used")

    fun trackUsedTabExposure() = UserUbtUtil.trackExposure(CATEGORY, EXPIRED_PAGE, "${EXPIRED_PAGE}_used")
}
