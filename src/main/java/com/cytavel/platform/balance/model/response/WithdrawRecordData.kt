/*
 * Holds one page of withdrawal results: records grouped by month, a paging flag, date-filter
 * settings and empty-page text.
 */
package com.cytavel.platform.balance.model.response

class WithdrawRecordData {

    /**是否有更多记录*/
    var hasMore: Boolean? = null
    /**提现记录元素和值，元素采用html，字符串里声明具体的字符和值*/
    var withdrawRecordsByMonth: List<WithdrawRecordsByMonth>? = null
    /**日期筛选元素，和日期筛选接口参数保持一致*/
    var datePickerDSL: String? = null
    /**最早（可筛选）日期*/
    var startDate: String? = null
    /**提现明细页面为空时展示页面，如：<span>在HELLO单车需要押金</span>*/
    var withdrawDetailBlankMsg: String? = null
}
