/*
 * Defines route path strings: one main balance route, plus a list and info pair each for withdraw,
 * balance and bill details, all ending in /v2.
 */
package com.cytavel.platform.balance.model

object PBRoute {

    const val BALANCE_MAIN = "/wallet_balance/v2"

    const val WITHDRAW_DETAIL_LIST = "/withdraw_detail_list/v2"
    const val WITHDRAW_DETAIL_INFO = "/withdraw_detail_info/v2"

    const val BALANCE_DETAIL_LIST = "/balance_detail_list/v2"
    const val BALANCE_DETAIL_INFO = "/balance_detail_info/v2"

    const val BILL_DETAIL_LIST = "/bill_detail_list/v2"
    const val BILL_DETAIL_INFO = "/bill_detail_info/v2"
}
