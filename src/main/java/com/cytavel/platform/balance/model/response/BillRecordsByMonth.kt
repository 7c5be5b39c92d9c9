/*
 * Groups one month's bill records with that month's income and spending totals.
 */
package com.cytavel.platform.balance.model.response

class BillRecordsByMonth {
    /**月份*/
    var monthTime: String? = null
    /**总收入*/
    var totalInAmount: String? = null
    /**总支出*/
    var totalOutAmount: String? = null
    var billRecords: List<BillRecord>? = null
}
