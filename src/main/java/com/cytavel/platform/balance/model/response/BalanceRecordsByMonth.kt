/*
 * Groups one month's balance records with that month's inflow and outflow totals.
 */
package com.cytavel.platform.balance.model.response

class BalanceRecordsByMonth {
    var balanceRecords: MutableList<BalanceRecord>? = null
    /**月份*/
    var monthTime: String? = null
    /**流入*/
    var totalInAmount: String? = null
    /**流出*/
    var totalOutAmount: String? = null
}
