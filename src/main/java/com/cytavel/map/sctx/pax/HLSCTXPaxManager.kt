/*
 * Owns the lifetime of a tracking session built around an HLSCTXPaxDispatcher and an
 * HLSCTXPaxObserver, both created by init and dropped by destroy. Before init and after destroy,
 * every forwarded call does nothing because of the null-safe calls. resumeTracking starts the
 * dispatcher plus a second timer that asks it to refresh every 3000 ms while the app is in the
 * foreground, and pause stops both. The order passed in is copied once, and that copy is shared by
 * the dispatcher, the observer and the destroy report.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.publicbundle.observer.model.AppState

class HLSCTXPaxManager {
    private var dispatcher: HLSCTXPaxDispatcher? = null
    private var observer: HLSCTXPaxObserver? = null
    private val timer = HLSCTXTimer()
    private var resumeTime = 0L
    private var collectStartTime = 0L
    /**
     * Guards startCollectTimer so a second resume does not reconfigure a timer that is already
     * running. It is cleared only in stopCollectTimer.
     */
    private var collecting = false
    private var destroyElapsed = 0L
    private var businessType: String = ""
    private var subBusiness: String = ""

    private var order: HLSCTXPaxOrderEntity? = null

    fun destroy() {
        // Read before the dispatcher is destroyed and set to null below, because afterwards
        // getTotalTime would return 0.
        destroyElapsed = getTotalTime()
        HLSCTXUbtUtil.ubtPaxDestroy(
            order,
            destroyElapsed.toString(),
            getElapsedTime().toString()
        )
        dispatcher?.destroy()
        observer?.destroy()
        stopCollectTimer()
        dispatcher = null
        observer = null
    }

    fun setMapEnabled(enable: Boolean) {
        dispatcher?.setMapEnabled(enable)
    }

    fun setDispatchEnabled(enable: Boolean) {
        dispatcher?.setDispatchEnabled(enable)
    }

    fun getTotalTime(): Long = dispatcher?.getTotalTime() ?: 0L

    /**
     * Total time minus base time; for example, 10000 and 4000 give 6000. Without a dispatcher,
     * both sides are 0 and the result is 0.
     */
    fun getElapsedTime(): Long = (dispatcher?.getTotalTime() ?: 0L) - (dispatcher?.getBaseTime()
        ?: 0L)

    fun init(context: Context) {
        HLSCTXConfig.initPaxConfig()
        dispatcher = HLSCTXPaxDispatcher(context)
        observer = HLSCTXPaxObserver()
        observer?.start()
    }

    fun clearOverlays() {
        dispatcher?.clearOverlays()
    }

    fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int) {
        dispatcher?.setInfoWindowSize(infoWindowWidth, infoWindowHeight)
    }

    fun setMap(map: HLMap) {
        dispatcher?.setMap(map)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        dispatcher?.setPadding(left, top, right, bottom)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        businessType = order.businessType
        subBusiness = order.subBusiness
        // The dispatcher, the observer and the order reported in destroy all receive this one copy
        // rather than the caller's instance.
        val newOrder = HLSCTXPaxOrderEntity.copy(order)
        dispatcher?.setOrder(newOrder)
        observer?.setOrder(newOrder)
        this.order = newOrder
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        dispatcher?.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        dispatcher?.setOption(option)
    }

    fun resume() {
        resumeTracking()
    }

    private fun startCollectTimer() {
        try {
            if (!collecting) {
                collecting = true
                observer?.setCollecting(true)
                collectStartTime = System.currentTimeMillis()
                timer.setInterval { 3000L }
                timer.setTask {
                    // The refresh is skipped while the app is in the background, but the timer
                    // keeps firing until stopCollectTimer.
                    if (!AppState.getInstance().isBackGround()) {
                        dispatcher?.refresh()
                    }
                }
                timer.start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun resumeTracking() {
        resumeTime = System.currentTimeMillis()
        // The resume timestamp goes to HLSCTXUbtUtil before starting. dispatcher.start() ignores
        // repeat calls, so resuming twice still starts only one session.
        HLSCTXUbtUtil.setPaxSCTXResumeTime(resumeTime)
        dispatcher?.start()
        startCollectTimer()
    }

    fun pause() {
        dispatcher?.pause()
        stopCollectTimer()
    }

    private fun stopCollectTimer() {
        timer.stop()
        // Reset here so the next resumeTracking can start the collect timer again.
        collecting = false
        observer?.setCollecting(false)
    }

    fun setCarIcon(carImg: Bitmap) {
        // If fromBitmap returns null, the car icon is left unchanged.
        BitmapDescriptorFactory.fromBitmap(carImg)?.let {
            dispatcher?.setCarIcon(it)
        }
    }

    fun updateCar() {
        dispatcher?.updateCar()
    }

}
