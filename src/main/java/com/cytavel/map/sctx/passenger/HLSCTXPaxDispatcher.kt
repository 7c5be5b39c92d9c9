/*
 * Drives a passenger-side route-sharing session by pairing an HLSCTXPaxMapNewProcessor with a
 * repeating timer whose task calls the processor's refresh. The setters and getters pass straight
 * through to the processor, so they can be called before or after start. start reports a start
 * tracking event, starts the processor, begins location updates under the tag "sctx_pax" and
 * schedules the timer. stop undoes these steps, and it reports the stop event first, while the
 * processor still holds the order. The started flag makes a second start do nothing until stop
 * clears it.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.LocationManager

class HLSCTXPaxDispatcher(var context: Context) {

    private val timer = HLSCTXTimer()

    private val processor = HLSCTXPaxMapNewProcessor(context)

    /**
     * Set by start and cleared by stop. start returns early while it is true, so repeated start
     * calls send one event and schedule the timer once.
     */
    private var started = false

    /**
     * Swaps the held context for the application context before starting location, so the location
     * call receives the application context. The processor keeps the context it was built with.
     */
    private fun bindApplicationContext() {
        context = context.applicationContext
        // CTX主动开启位置定位
        LocationManager.getInstance().startLocation(context, "sctx_pax")
    }

    private fun reportStartEvent() {
        val startEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX
        startEvent.businessInfo = HLSCTXUtils.helper.buildBusinessInfo(
            processor.getOrder()
        )
        // A tracking event is built only when the event's runtime class is assignable from
        // HLMapCustomEvent; otherwise nothing is sent.
        val event: HLMapEvent = startEvent
        val businessInfo = event.businessInfo
        val ubtEvent: BasePointUbtEvent? =
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun reportStopEvent() {
        val stopEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_STOP
        var dri_time: String
        var time_diff: String

        // While the dispatcher is flagged active, the fixed values "0" and "-1" are sent.
        // Otherwise time_diff is lastElapsed minus lastCheckTime, so 5000 and 3000 give "2000".
        val isActive = HLSCTXPassengerManager.isDispatcherActive
        if (isActive) {
            dri_time = "0"
            time_diff = "-1"
        } else {
            dri_time = HLSCTXPassengerManager.lastElapsed.toString()
            time_diff =
                (HLSCTXPassengerManager.lastElapsed - HLSCTXPassengerManager.lastCheckTime).toString()
        }

        val params = HashMap<String, String>()
        params["dri_time"] = dri_time
        params["time_diff"] = time_diff

        // plus returns a new map in which the dri_time and time_diff entries replace any keys with
        // the same names taken from the order info.
        stopEvent.businessInfo =
            (HLSCTXUtils.helper.buildBusinessInfo(processor.getOrder()) + params) as HashMap<String, String>
        val event: HLMapEvent = stopEvent
        val businessInfo = event.businessInfo
        val ubtEvent: BasePointUbtEvent? =
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    fun setPadding(top: Int, bottom: Int, left: Int, right: Int) {
        processor.setPadding(top, bottom, left, right)
    }

    fun setAMap(aMap: AMap) {
        processor.setAMap(aMap)
    }

    fun setPosition(recover: HLSCTXPosition?) {
        processor.setPosition(recover)
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        processor.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        processor.setOption(option)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        processor.setOrder(order)
    }

    fun setEnabled(enabled: Boolean) {
        processor.setEnabled(enabled)
    }

    fun stopTimer() {
        timer.stop()
    }

    fun reset() {
        processor.reset()
    }

    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverPos3(): LatLng? {
        return processor.getDriverLatLng()
    }

    fun getPosition(): HLBasePosition? {
        return processor.getDriverPosition()
    }

    fun getDuration(): Long {
        return processor.getDuration()
    }


    /**
     * Does not check started, so calling it a second time reports another stop event.
     */
    fun stop() {
        started = false
        reportStopEvent()
        timer.stop()
        LocationManager.getInstance().stopLocation("sctx_pax")
        processor.stop()
    }

    fun start() {
        if (started) {
            return
        }
        reportStartEvent()
        started = true
        processor.start()
        bindApplicationContext()
        // The default interval comes from the config. When the order status is "SEND_PASSENGER",
        // it is replaced with 3000 ms. Both are set before the task is set and the timer starts.
        timer.setInterval { HLSCTXConfig.timeInterval }
        // If reading the order throws, the exception is printed and the default interval stays in
        // place.
        try {
            if (processor.getOrder()?.paxOrderInfo?.orderStatus == "SEND_PASSENGER") {
                timer.setInterval { 3000L }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        timer.setTask {
            processor.refresh()
        }
        timer.start()
    }
}
