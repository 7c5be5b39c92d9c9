/*
 * Sends analytics events for the payable bill list page through HiUBT: page entry and exit, the
 * help button, and a bill row click. Each method builds a page-view event or ClickButtonEvent
 * under PAGE_ID, fills business info with nulls turned into empty strings, and tracks it
 * immediately.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.util.formatDateTime

/**
 * Description: 应付明细详情埋点
 */
object BillDetailListUbtTrack {
    const val PAGE_ID = "platform_customer_bill"
    /**
     * 页面-进入和离开
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?, startDate: String?) {
        (if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)).apply {
            putBusinessInfo("fromPage", fromPage ?: "")
            putBusinessInfo("fromDate", formatDateTime(startDate))
        }.let { HiUBT.getInstance().track(it) }
    }


    /**
     * 帮助-点击
     */
    fun helpClick() {
        // The help click carries no business info, so only the event key identifies it.
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platform_bill_qa"
        ).let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 账单-点击
     */
    fun recordClick(fromPage: String?, billRecord: BillRecord) {
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platform_customer_bill_click"
        ).apply {
            // Bill fields are sent under different key names; for example, orderVoucherAmount
            // becomes billAmount and chargeSourceName becomes payChannel.
            putBusinessInfo("payChannel", billRecord.chargeSourceName ?: "")
            putBusinessInfo("discountsAmount", billRecord.discountsAmount ?: "")
            putBusinessInfo("billAmount", billRecord.orderVoucherAmount ?: "")
            // finishTime is formatted only when present, and otherwise an empty string is sent.
            putBusinessInfo(
                "finishTime",
                billRecord.finishTime?.let { formatDateTime(it) } ?: "")
            putBusinessInfo("desc", billRecord.desc ?: "")
            putBusinessInfo("fundTradeNo", billRecord.fundTradeNo ?: "")
            putBusinessInfo("fromPage", fromPage ?: "")
        }.let { HiUBT.getInstance().track(it) }
    }
}
