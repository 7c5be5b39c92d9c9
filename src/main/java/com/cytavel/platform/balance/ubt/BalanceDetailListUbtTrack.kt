/*
 * Builds and sends analytics events for the balance detail list page through HiUBT. Each method
 * picks an event class from a flag: page in or out, or expose or click. It then fills
 * business-info keys, turning null values into empty strings, and passes the event straight to
 * HiUBT.getInstance().track. All events use the "platform" category and PAGE_ID. The methods keep
 * no state.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.util.getYear
import com.cytavel.platform.balance.util.getZeroPaddedMonth

/**
 * Description: 平台余额明细-详情埋点
 */
object BalanceDetailListUbtTrack {

    /**
     * This page id is attached to every event sent from this object, so changing it renames the
     * page in the tracking data.
     */
    const val PAGE_ID = "platform_balance_list"

    /**
     * 页面-进入和离开
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?, startDate: String?) {
        (if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)).apply {
            putBusinessInfo("fromPage", fromPage ?: "")
            // startDate goes to formatDateTime as is, even when null, so that helper decides what
            // a missing date becomes.
            putBusinessInfo("fromDate", formatDateTime(startDate))
        }.let { HiUBT.getInstance().track(it) }
    }


    /**
     * 流水列表-曝光和点击
     */
    fun recordExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        balanceRecord: BalanceRecord
    ) {
        (if (expose) ExposeEvent(
            "platform",
            PAGE_ID,
            "platform_balance_list_data",
            "platform_balance_list_data",
            1
        ) else ClickButtonEvent("platform", PAGE_ID, "platform_balance_list_data")).apply {
            putBusinessInfo("fromPage", fromPage ?: "")
            putBusinessInfo("tabName", tabName ?: "")
            putBusinessInfo("balanceFlowId", balanceRecord.applyNo ?: "")
            putBusinessInfo("balanceFlowTitle", balanceRecord.des ?: "")
            // createDate is formatted only when present, and a null date is sent as an empty
            // string without calling formatDateTime.
            putBusinessInfo(
                "balanceFlowTime",
                balanceRecord.createDate?.let { formatDateTime(it) } ?: "")
            putBusinessInfo("changeBalance", balanceRecord.amount ?: "")
            putBusinessInfo("user_balance", balanceRecord.afterAmount ?: "")
        }.let { HiUBT.getInstance().track(it) }
    }

    /**
     * 流水列表-月份-曝光和点击
     */
    fun monthExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        monthTime: String?,
        income: String?,
        expend: String?,
        fromDate: String?
    ) {
        (if (expose) ExposeEvent(
            "platform",
            PAGE_ID,
            "platform_balance_list_month",
            "platform_balance_list_month",
            1
        ) else ClickButtonEvent("platform", PAGE_ID, "platform_balance_list_month")).apply {
            putBusinessInfo("fromPage", fromPage ?: "")
            putBusinessInfo("tabName", tabName ?: "")
            // year_month joins the year and zero-padded month taken from the same monthTime string
            // with a hyphen. A null or empty monthTime sends an empty string and skips both
            // helpers.
            putBusinessInfo(
                "year_month", if (monthTime.isNullOrEmpty()) ""
                else "${getYear(monthTime)}-${getZeroPaddedMonth(monthTime)}"
            )
            putBusinessInfo("balanceIncome", income ?: "")
            putBusinessInfo("balanceExpend", expend ?: "")
            putBusinessInfo("fromDate", formatDateTime(fromDate))
        }.let { HiUBT.getInstance().track(it) }
    }


    /**
     * tab切换
     * @param fromPage 来源页面id
     */
    fun tabSwitch(fromPage: String?, tabName: String?) {
        // Tab switches are sent only as clicks and have no expose variant.
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platform_balance_list_tabclick"
        ).apply {
            putBusinessInfo("fromPage", fromPage ?: "")
            putBusinessInfo("tabName", tabName ?: "")
        }.let { HiUBT.getInstance().track(it) }
    }
}
