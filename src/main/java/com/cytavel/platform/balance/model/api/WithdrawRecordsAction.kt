/*
 * Request model for a page of withdrawal records between two dates, filtered by a list of status
 * codes of the same type as the lists in WithdrawStatus. pageSize defaults to 10, which is half
 * the default of the other two record actions.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.withdraw.records")
class WithdrawRecordsAction: BaseBalanceAction() {

    /**
     * 开始时间
     */
    var startDate: String? = null

    /**
     * 结束时间
     */
    var endDate: String? = null

    /**
     * 提现申请状态
     */
    var applyStatus: List<Int>? = null

    /**
     * 查询页数
     */
    var pageIndex: Int? = null

    /**
     * 查询条数
     */
    var pageSize = 10

    /**
     * 最后一条信息guid
     */
    var lastGuid: String? = null
    /**
     * 最后一条信息createDate
     */
    var lastCreateDate: String? = null

}
