/*
 * Holds one month's total income, total spending and month label.
 */
package com.cytavel.platform.balance.model.item

class BillHeadData {

    /**总收入*/
    var totalInAmount: String? = null
    /**总支出*/
    var totalOutAmount: String? = null
    /**月份*/
    var monthTime: String? = null
}
