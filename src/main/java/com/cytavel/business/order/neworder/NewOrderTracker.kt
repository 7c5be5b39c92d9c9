package com.cytavel.business.order.neworder

import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.utils.TrackUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * Tracking of the order list page (OrderListActivityV2) and its lists (OrderFragmentV2), on the
 * page id that the order pages' invoice click uses.
 */
object NewOrderTracker {

    private const val CATEGORY = "platform"
    private const val PAGE_ID = "platform_APPorder"

    private fun track(event: BaseUbtEvent, vararg info: Pair<String, Any?>) {
        TrackUtils.execute {
            TrackUtils.prepare(event)
            info.forEach { event.putBusinessInfo(it.first, it.second) }
            HiUBT.getInstance().track(event)
        }
    }

    private fun click(button: String, vararg info: Pair<String, Any?>) =
        track(ClickButtonEvent(CATEGORY, PAGE_ID, button), *info)

    private fun expose(module: String, vararg info: Pair<String, Any?>) =
        track(ExposeEvent(CATEGORY, PAGE_ID, module, null, 1), *info)

    fun trackPageEnter(orderStatus: String) = track(PageViewEvent(CATEGORY, PAGE_ID), "orderStatus" to orderStatus)

    fun trackPageLeave(orderStatus: String) = track(PageViewOutEvent(CATEGORY, PAGE_ID), "orderStatus" to orderStatus)

    fun trackMenuItemExposure(position: String, tabName: String) =
        expose("menu_item", "position" to position, "tabName" to tabName)

    fun trackMenuItemClick(currentPosition: String, toTab: String) =
        click("menu_item", "position" to currentPosition, "tabName" to toTab)

    fun trackTabClick(tabName: String, position: String) = click("biz_tab", "tabName" to tabName, "position" to position)

    fun trackStatusTabClick(info: OrderTabInfo?) = click("status_tab", "tabName" to info?.name)

    fun trackInvoiceClick() = click("platform_bill")

    fun trackInvoiceExposure() = expose("platform_bill")

    fun trackMoreBizClick() = click("more_biz")

    fun trackMoreBizExposure() = expose("more_biz")

    fun trackStatusTab(orderStatus: String?) = expose("status_list", "orderStatus" to orderStatus)

    fun trackBizTab(bizName: String?, tabPosition: String?) =
        expose("biz_list", "tabName" to bizName, "position" to tabPosition)
}
