/*
 * Holds one balance-detail entry from the server; every field is nullable, and amounts are kept as
 * strings.
 */
package com.cytavel.platform.balance.model.response

class BalanceRecord {
    /**记录id*/
    var guid: String? = null
    /**申请单号*/
    var applyNo: String? = null
    var direction: Int? = null
    /**文案*/
    var des: String? = null
    /**申请时间*/
    var createDate: String? = null
    /**金额*/
    var amount: String? = null
    /**后续余额，余额明细独有*/
    var afterAmount: String? = null
    /**脚标icon，余额明细独有*/
    var iconUrl: String? = null
}
