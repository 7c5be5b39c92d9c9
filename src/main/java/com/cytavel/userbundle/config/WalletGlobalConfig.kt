package com.cytavel.userbundle.config

/**
 * The coupon statuses the wallet's coupon lists ask for (NewCouponListRequest.couponStatus, whose
 * default 0 is the valid list).
 */
object WalletGlobalConfig {
    const val VALID_COUPON_STATUS = 0
    const val usedCouponStatus = 1
    const val invalidCouponStatus = 2
}
