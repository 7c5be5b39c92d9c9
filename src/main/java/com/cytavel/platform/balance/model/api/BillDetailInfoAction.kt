/*
 * Request model for one bill record, identified by its finish time and fund trade number.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.bill.detail")
class BillDetailInfoAction: BaseBalanceAction() {

    /**
     * 完成时间
     */
    var finishTime: String? = null

    /**
     * 交易号
     */
    var fundTradeNo: String? = null
}
