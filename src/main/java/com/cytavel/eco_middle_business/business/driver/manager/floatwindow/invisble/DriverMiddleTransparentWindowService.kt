/*
 * Runs as an unbound service that keeps one inflated view attached through
 * DriverMiddleTransparentWindowManager while the service is alive. It reports a page-view event
 * when created and a page-out event when destroyed, both under the same page id. Callers use the
 * companion's startService, which does nothing for a logged-out user, and stopService. Each start
 * command initialises the manager and adds the view only if it is not already added, so repeated
 * starts do not stack views, and destruction removes it. Exceptions from window and start/stop
 * calls are caught and printed rather than thrown.
 */
package com.cytavel.eco_middle_business.business.driver.manager.floatwindow.invisble

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.View
import com.cytavel.eco.data.model.isLogin
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

class DriverMiddleTransparentWindowService : Service() {

    /**
     * Inflated once, with no parent, on first access. The same instance is added in onStartCommand
     * and removed in onDestroy.
     */
    private val pointLayout by lazy {
        View.inflate(
            applicationContext,
            R.layout.driver_middle_1dp_floating_window,
            null
        )
    }

    /**
     * Returning null means clients can only start and stop this service, not bind to it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val pageOnline = EcoPageEvent("ecoexpress_driv_point")
        ecoManualPointEvent(pageOnline, pageOnline.businessInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If no start command ever ran, reading pointLayout here inflates it first. Any
            // failure from the removal is caught so that the page-out event below is still
            // reported.
            DriverMiddleTransparentWindowManager.removeView(pointLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val pageOffline = EcoPageOutEvent("ecoexpress_driv_point")
        ecoManualPointEvent(pageOffline, pageOffline.businessInfo)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val windowManager = DriverMiddleTransparentWindowManager
            windowManager.init(applicationContext)
            // The guard keeps a second start command from adding the view again. init is still
            // called on every start.
            if (!windowManager.isViewAdded()) {
                windowManager.addView(pointLayout)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 按埋点事件的实际类型转换成对应的 UBT 事件并上报
     */
    private fun ecoManualPointEvent(pointEvent: Any, businessInfo: HashMap<String, String>) {
        // EcoOthersEvent is matched with a type check and tracked as a point event, and the method
        // returns without reaching the class-comparison chain below.
        if (pointEvent is EcoOthersEvent) {
            val basePointEvent = BasePointUbtEvent(pointEvent.pointId, pointEvent.categoryId)
            basePointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(basePointEvent)
            return
        }
        var event: BaseUbtEvent? = null
        val eventClass = pointEvent.javaClass
        // The branches are tried in order and only the first match builds an event. Each branch
        // copies businessInfo into the event it builds.
        if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
            val pageEvent = pointEvent as EcoPageEvent
            event = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
            event.putAllBusinessInfo(businessInfo)
        } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
            val pageOutEvent = pointEvent as EcoPageOutEvent
            event = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
            event.putAllBusinessInfo(businessInfo)
        } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
            val clickEvent = pointEvent as EcoClickEvent
            event = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
            event.putAllBusinessInfo(businessInfo)
        } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
            val exposeEvent = pointEvent as EcoExposeEvent
            event = ExposeEvent(
                exposeEvent.categoryId,
                exposeEvent.pageId,
                exposeEvent.moduleId,
                exposeEvent.contentId,
                exposeEvent.exposureTimes
            )
            event.putAllBusinessInfo(businessInfo)
        } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
            val customEvent = pointEvent as EcoCustomEvent
            event = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
            event.putAllBusinessInfo(businessInfo)
        }
        // When no branch matched, event stays null and nothing is tracked.
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }


    companion object {
        fun startService(context: Context) {
            // Without a login the service is never started, so no view is added and no events are
            // reported.
            if (!isLogin()) {
                return
            }
            try {
                context.startService(
                    Intent(
                        context,
                        DriverMiddleTransparentWindowService::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Stopping leads to onDestroy, which removes the view and reports the page-out event.
         */
        fun stopService(context: Context) {
            try {
                context.stopService(
                    Intent(
                        context,
                        DriverMiddleTransparentWindowService::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
