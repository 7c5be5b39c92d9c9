/*
 * Groups one month's withdrawal records under that month's label.
 */
package com.cytavel.platform.balance.model.response

class WithdrawRecordsByMonth {

    var withdrawRecords: MutableList<WithdrawRecord>? = null
    /**月份*/
    var monthTime: String? = null
}
