/*
 * Holds one bill entry for display: title, source, completion time, amount, trade number, icon and
 * discount, each a nullable string.
 */
package com.cytavel.platform.balance.model.response

class BillRecord {
    var desc: String? = null
    /**标题*/
    var label: String? = null
    /**
     * 构成
     * 消费为：结算描述,收益为：收益来源
     */
    var chargeSourceName: String? = null
    /**
     * 构成详情
     *1. 完成时间：消费为：actualTradeTime,收益为：finishTime
     */
    var finishTime: String? = null
    /**
     * 价格
     */
    var orderVoucherAmount: String? = null
    /**交易号*/
    var fundTradeNo: String? = null
    /**脚标icon*/
    var iconUrl: String? = null
    /**优惠，仅账单明细独有*/
    var discountsAmount: String? = null
}
