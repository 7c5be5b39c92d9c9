/*
 * Request model for a page of bill records between two dates, which can be narrowed by pay type
 * and pay channel. pageSize defaults to 20, while pageIndex and the last item's fundTradeNo and
 * finishTime stay null until they are set.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.bill.records")
class BillRecordsAction: BaseBalanceAction() {

    /**
     * 开始时间
     */
    var startDate: String? = null

    /**
     * 结束时间
     */
    var endDate: String? = null

    /**
     * 支付类型
     */
    var payType: String? = null

    /**
     * 支付渠道
     */
    var payChannel: String? = null

    /**
     * 查询页数
     */
    var pageIndex: Int? = null

    /**
     * 查询条数
     */
    var pageSize = 20

    /**
     * 最后一条信息fundTradeNo
     */
    var lastFundTradeNo: String? = null
    /**
     * 最后一条信息finishTime
     */
    var lastFinishTime: String? = null

}
