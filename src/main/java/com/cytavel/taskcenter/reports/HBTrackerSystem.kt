/*
 * Stateless helpers that each build a HiUBT expose, click or custom event, copy the given business
 * map into it and pass it to the shared HiUBT instance.
 */
package com.cytavel.taskcenter.reports

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

object HBTrackerSystem {

    fun trackExpose(cId: String, pId: String, moduleId: String, contentId: String, busInfo: HashMap<String, String>) {
        val event = ExposeEvent(
            cId,
            pId,
            moduleId,
            contentId,
            1
        )
        event.putAllBusinessInfo(busInfo)
        HiUBT.getInstance().track(event)
    }

    fun trackClick(cId: String, pId: String, buttonName: String, busInfo: HashMap<String, String>) {
        val event = ClickButtonEvent(cId, pId, buttonName)
        event.putAllBusinessInfo(busInfo)
        HiUBT.getInstance().track(event)
    }

    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String, String>) {
        val event = CustomUbtEvent(eId, cId)
        event.putAllBusinessInfo(busInfo)
        // pId is not part of the custom event's constructor; it is stored as "pageId" and skipped
        // when detailProperties is null.
        event.detailProperties?.put("pageId", pId)
        HiUBT.getInstance().track(event)
    }

}
