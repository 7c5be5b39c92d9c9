/*
 * Holds two constant page tag strings, for the order and trip pages.
 */
package com.cytavel.business.order.config

object OrderPagerViewConst {
    const val MY_ORDER_PAGE_TAG = "APP_我的订单"
    const val MY_TRIP_PAGE_TAG = "APP_我的行程页"
}
