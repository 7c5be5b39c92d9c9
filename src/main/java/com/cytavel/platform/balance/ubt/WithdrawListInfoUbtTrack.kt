/*
 * Builds analytics events for the withdrawal record list page and sends each one at once through
 * the HiUBT singleton. Each method uses a flag to choose the event type: page in or out, or
 * exposure or click. It then attaches business info under fixed key names. Nullable inputs become
 * empty strings, so every key is always attached. Timestamps arrive as millisecond strings and are
 * formatted by the helpers in TimestampExtKt. The object holds no state apart from the PAGE_ID
 * constant.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.util.getYear
import com.cytavel.platform.balance.util.getZeroPaddedMonth

/**
 * 提现流水页UBT埋点
 */
object WithdrawListInfoUbtTrack {
    /**
     * This is the page id of every event here, and it is also the prefix of the month element id,
     * giving "platform_withDraw_list_month".
     */
    const val PAGE_ID = "platform_withDraw_list"

    /**
     * 页面访问事件
     *
     * @param pageIn true:页面进入, false:页面退出
     * @param fromPage 来源页面
     * @param startDate 流水页面开始日期
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?, startDate: String?) {
        // Entering and leaving attach the same two keys and differ only in the event class.
        val event: BaseUbtEvent = if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)
        event.putBusinessInfo("fromPage", fromPage ?: "")
        // startDate must be an epoch millisecond string, and null, empty or non-numeric input
        // yields "" instead of throwing.
        event.putBusinessInfo("fromDate", formatDateTime(startDate))
        HiUBT.getInstance().track(event)
    }

    /**
     * Tab切换点击事件
     *
     * @param fromPage 来源页面
     * @param tabName  tab名称
     */
    fun tabSwitch(fromPage: String?, tabName: String?) {
        val event: ClickButtonEvent = ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platform_withDraw_tabclick"
        )
        // The tab click carries no date, unlike the page and month events.
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        HiUBT.getInstance().track(event)
    }

    /**
     * 月份相关事件
     * 包含月份tab的曝光事件和月份tab的点击事件
     *
     * @param expose    true:曝光事件, false:点击事件
     * @param fromPage  来源页面
     * @param tabName   tab名称
     * @param monthTime 月份时间
     * @param fromDate  流水页面开始日期
     */
    fun monthExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        monthTime: String?,
        fromDate: String?
    ) {
        // An exposure passes the month element id twice along with the number 1, while a click
        // passes the id once.
        val event: BaseUbtEvent =
            if (expose) ExposeEvent("platform", PAGE_ID, PAGE_ID + "_month", PAGE_ID + "_month", 1) else ClickButtonEvent(
                "platform",
                PAGE_ID,
                PAGE_ID + "_month"
            )
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // This produces year-MM in the default time zone, so a March timestamp ends in "-03". A
        // non-empty but non-numeric monthTime makes both helpers return "", which leaves just "-".
        event.putBusinessInfo("year_month", if ("" == monthTime || null == monthTime) "" else getYear(monthTime) + "-" + getZeroPaddedMonth(monthTime))
        event.putBusinessInfo("fromDate", formatDateTime(fromDate))
        HiUBT.getInstance().track(event)
    }

    /**
     * 记录相关事件
     * 包含记录的曝光事件和记录的点击事件
     *
     * @param expose    true:曝光事件, false:点击事件
     * @param fromPage  来源页面
     * @param tabName   tab名称
     * @param record    提现流水记录
     */
    fun recordExposeOrClick(
        expose: Boolean,
        fromPage: String?,
        tabName: String?,
        record: WithdrawRecord
    ) {
        // Record exposure and click share the element id "platform_withDraw_data", and only the
        // event class tells them apart.
        val event: BaseUbtEvent =
            if (expose) ExposeEvent(
                "platform",
                PAGE_ID,
                "platform_withDraw_data",
                "platform_withDraw_data",
                1
            ) else ClickButtonEvent("platform", PAGE_ID, "platform_withDraw_data")
        event.putBusinessInfo("fromPage", fromPage ?: "")
        event.putBusinessInfo("tabName", tabName ?: "")
        // The status is sent as its toString text, and null gives "".
        event.putBusinessInfo("withDrawStatus", if (null == record.withdrawStatus) "" else record.withdrawStatus.toString())
        event.putBusinessInfo("withDrawBalance", record.amount ?: "")
        // A null or unparsable createDate yields "", and otherwise the value is formatted as
        // yyyy-MM-dd HH:mm:ss.
        event.putBusinessInfo("withDrawTime", if (null == record.createDate) "" else formatDateTime(record.createDate))
        event.putBusinessInfo("withDrawTitle", record.des ?: "")
        event.putBusinessInfo("withDrawFlowId", record.applyNo ?: "")
        HiUBT.getInstance().track(event)
    }
}
