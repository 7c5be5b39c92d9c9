/*
 * Holds one withdrawal request: IDs, status code and name, text, timestamps and amount, all
 * nullable.
 */
package com.cytavel.platform.balance.model.response

class WithdrawRecord {
    /**记录id*/
    var guid: String? = null
    /**申请单号*/
    var applyNo: String? = null
    /**状态（状态（0提现中，1已提出，2已拒绝，3其他')*/
    var withdrawStatus: Int? = null
    /**状态名称*/
    var withdrawStatusName: String? = null
    /**文案*/
    var des: String? = null
    /**更新时间*/
    var updateDate: String? = null
    /**申请时间*/
    var createDate: String? = null
    /**金额*/
    var amount: String? = null
}
