/*
 * Makes a phone call and records a tracking event when used as a (View?) -> Unit click callback.
 * invoke dials the stored number through the order info's call action. It then fills the
 * instant-call event with business info built by the order view model, and converts that event to
 * the matching HiUBT event type before tracking it. The call is placed before any tracking runs,
 * and the clicked view is not read.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.View

import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 电话呼叫的点击
 */
internal class PhoneCallClickHandler(private val info: AggTaxiOrderProInfo, private val phone: String) :
    Function1<View?, Unit> {
    override fun invoke(view: View?) {
        info.makeCallAction.makeCall(info.activityContext, phone)
        // businessInfo is set on the object returned by the constant, so it holds the view model's
        // data at the time of the click.
        val event = EcoPaxClickEventValues.ECO_EXO_PAX_INSTANT_CALL.apply {
            val ubtInfo = info.orderProcessVm.buildUbtBusinessInfo()
            businessInfo = ubtInfo
        }
        val businessInfo = event.businessInfo
        val anyEvent: Any = event
        // Other-type events go out as point events built from their point and category ids.
        if (anyEvent is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = event.javaClass
            // Each branch checks whether the event is that type or a subtype. Branches are tried
            // in order and the first match wins.
            val ubtEvent: BaseUbtEvent? = when {
                EcoPageEvent::class.java.isAssignableFrom(eventClass) -> {
                    val pageEvent = anyEvent as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                EcoPageOutEvent::class.java.isAssignableFrom(eventClass) -> {
                    val pageOutEvent = anyEvent as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                EcoClickEvent::class.java.isAssignableFrom(eventClass) -> {
                    ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                EcoExposeEvent::class.java.isAssignableFrom(eventClass) -> {
                    val exposeEvent = anyEvent as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId,
                        exposeEvent.pageId,
                        exposeEvent.moduleId,
                        exposeEvent.contentId,
                        exposeEvent.exposureTimes
                    ).also { it.putAllBusinessInfo(businessInfo) }
                }
                EcoCustomEvent::class.java.isAssignableFrom(eventClass) -> {
                    val customEvent = anyEvent as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                        .also { it.putAllBusinessInfo(businessInfo) }
                }
                else -> null
            }
            // A null result means no branch matched, and nothing is tracked.
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }
}
