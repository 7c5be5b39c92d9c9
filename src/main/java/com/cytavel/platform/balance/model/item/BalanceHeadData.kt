/*
 * Holds one month's inflow and outflow totals as display strings.
 */
package com.cytavel.platform.balance.model.item

class BalanceHeadData {

    /**流入*/
    var totalInAmount: String? = null
    /**流出*/
    var totalOutAmount: String? = null
    /**月份*/
    var monthTime: String? = null
}
