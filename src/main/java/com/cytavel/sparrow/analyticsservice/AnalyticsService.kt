package com.cytavel.sparrow.analyticsservice

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.ubt.ISparrowAnalyticsService
import com.cytavel.sparrow_invocation.ubt.SparrowTrackExposeInfo

/** The Flutter pages' tracking: each kind of event goes to HiUBT with its properties as business values. */
@SparrowService("analytics")
class AnalyticsService : BaseSparrowService(), ISparrowAnalyticsService {

    override fun customEventTrack(eventId: String?, categoryId: String?, properties: Map<*, *>?, serviceEntity: ServiceEntity?) =
        track(CustomUbtEvent(eventId, categoryId), properties)

    override fun pointEventTrack(pointId: String?, categoryId: String?, properties: Map<*, *>?, serviceEntity: ServiceEntity?) =
        track(BasePointUbtEvent(pointId, categoryId), properties)

    override fun clickEventTrack(pageId: String?, categoryId: String?, buttonName: String?, properties: Map<*, *>?,
                                 serviceEntity: ServiceEntity?) =
        track(ClickButtonEvent(categoryId, pageId, buttonName), properties)

    override fun pageEnterEventTrack(pageId: String?, categoryId: String?, properties: Map<*, *>?, serviceEntity: ServiceEntity?) =
        track(PageViewEvent(categoryId, pageId), properties)

    override fun pageOutEventTrack(pageId: String?, categoryId: String?, properties: Map<*, *>?, serviceEntity: ServiceEntity?) =
        track(PageViewOutEvent(categoryId, pageId), properties)

    override fun exposeEventTrack(exposeInfo: SparrowTrackExposeInfo?, businessInfo: Map<*, *>?, serviceEntity: ServiceEntity?) {
        val info = exposeInfo ?: return
        track(ExposeEvent(info.categoryId, info.pageId, info.moduleId, info.contentId, info.exposureTimes.toIntOrNull() ?: 1),
            businessInfo)
    }

    private fun track(event: BaseUbtEvent, properties: Map<*, *>?) {
        properties?.forEach { (key, value) -> if (key != null) event.putBusinessInfo(key.toString(), value) }
        HiUBT.getInstance().track(event)
    }
}
