/*
 * Wraps the HiUBT tracking singleton so callers pass plain IDs and a string map instead of
 * building events themselves. Each function builds one event type, copies the map into the event's
 * business info and hands the event to HiUBT.getInstance().track. The functions share no state and
 * can be called in any order.
 */
package com.cytavel.rewardad.reports

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

object HBTrackerSystem {

    /**
     * 曝光事件
     */
    fun trackExpose(cId: String, pId: String, moduleId: String, contentId: String, busInfo: HashMap<String, String>) {
        HiUBT.getInstance()
            .track(ExposeEvent(cId, pId, moduleId, contentId, 1).apply {
                putAllBusinessInfo(busInfo)
            })
    }

    /**
     * 点击事件
     */
    fun trackClick(cId: String, pId: String, buttonName: String, busInfo: HashMap<String, String>) {
        HiUBT.getInstance()
            .track(ClickButtonEvent(cId, pId, buttonName).apply {
                putAllBusinessInfo(busInfo)
            })
    }

    /**
     * 业务指标事件
     */
    fun trackPoint(pointId: String, categoryId: String, busInfo: HashMap<String, String>) {
        HiUBT.getInstance()
            .track(BasePointUbtEvent(pointId, categoryId).apply {
                // Point events add the map through addBusinessInfo, while the other three
                // functions use putAllBusinessInfo.
                addBusinessInfo(busInfo)
            })
    }

    /**
     * 自定义事件
     */
    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String, String>) {
        HiUBT.getInstance()
            .track(CustomUbtEvent(eId, cId).apply {
                putAllBusinessInfo(busInfo)
                // CustomUbtEvent takes no page ID in its constructor, so the page ID goes into
                // detailProperties, and only when that map is not null.
                detailProperties?.put("pageId", pId)
            })
    }
}
