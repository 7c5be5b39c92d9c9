/*
 * Request model for a page of balance records between two dates, with an optional direction
 * filter. pageSize defaults to 20, while pageIndex and the last-item fields stay null until they
 * are set.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.balance.records")
class BalanceRecordsAction: BaseBalanceAction() {

    /**
     * 开始时间
     */
    var startDate: String? = null

    /**
     * 结束时间
     */
    var endDate: String? = null

    var direction: Int? = null

    /**
     * 查询页数
     */
    var pageIndex: Int? = null

    /**
     * 查询条数
     */
    var pageSize = 20

    /**
     * 最后一条信息guid
     */
    var lastGuid: String? = null

    /**
     * 最后一条信息createDate
     */
    var lastCreateDate: String? = null

}
