package com.cytavel.userbundle.business.coupon.ridecardv2.callback

/**
 * 券卡页顶部栏回调：返回、切换优惠券/骑行卡tab、更多
 */
interface CouponAndRideTopListener {
    fun doFinish()
    fun showCouponTab()
    fun showCardTab()
    fun showMoreView()
}
