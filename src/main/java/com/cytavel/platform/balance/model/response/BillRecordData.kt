package com.cytavel.platform.balance.model.response

/**
 * One page of bills grouped by month, plus the filter choices. Each field stays null when the
 * response omits it.
 */
class BillRecordData {

    /**是否有更多记录*/
    var hasMore: Boolean? = null
    /**账单明细元素和值，元素采用html，字符串里声明具体的字符和值*/
    var billRecordsByMonth: List<BillRecordsByMonth>? = null
    /**日期筛选元素*/
    var datePickerDSL: String? = null
    /**筛选账单*/
    var filterBillDSL: String? = null
    /**支付渠道 busi_key : payChannels*/
    var payChannels: List<BillQueryCondition>? = null
    /**支付方式 busi_key : payTypes*/
    var payTypes: List<BillQueryCondition>? = null
    /**最早（可筛选）日期*/
    var startDate: String? = null
    /**账单明细为空时展示页面*/
    var billRecordBlankMsg: String? = null
}
