/*
 * Drives one passenger tracking session on a map. It forwards settings to an
 * HLSCTXPaxMapProcessorFacade and, once started, runs a repeating timer whose task calls the
 * facade's update. Starting waits for the map to load, and the started and pendingStart flags keep
 * repeated start calls, or a pause before loading, from beginning a session twice. pause stops
 * only the timer, while destroy also stops location and destroys the facade.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.mapbundle.LocationManager

class HLSCTXPaxDispatcher(
    context: Context
) {
    private val timer = HLSCTXTimer()
    private val mapProcessorFacade = HLSCTXPaxMapProcessorFacade(context)
    /**
     * Reset by pause and destroy, so start() after either runs startInternal again.
     */
    private var started = false
    /**
     * True between start() and startInternal(). A deferred map-loaded callback only proceeds while
     * this is still set, so pause() or destroy() before the map loads turns that callback into a
     * no-op.
     */
    private var pendingStart = false

    /**
     * Replaced by the application context the first time a session starts, so later reads return
     * that context instead of the constructor argument.
     */
    var context = context
        private set

    fun setMapEnabled(enable: Boolean) {
        mapProcessorFacade.setMapEnabled(enable)
    }

    fun setDispatchEnabled(enable: Boolean) {
        mapProcessorFacade.setDispatchEnabled(enable)
    }

    fun getBaseTime(): Long = mapProcessorFacade.getBaseTime()
    fun getTotalTime(): Long = mapProcessorFacade.getTotalTime()

    fun destroy() {
        started = false
        pendingStart = false
        timer.stop()
        LocationManager.getInstance().stopLocation("sctx_pax")
        mapProcessorFacade.onDestroy()
    }

    fun clearOverlays() {
        mapProcessorFacade.clearOverlays()
    }

    fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int) {
        mapProcessorFacade.setInfoWindowSize(infoWindowWidth, infoWindowHeight)
    }

    fun setMap(map: HLMap) {
        mapProcessorFacade.setMap(map)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapProcessorFacade.setPadding(left, top, right, bottom)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        mapProcessorFacade.setOrder(order)
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        mapProcessorFacade.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        mapProcessorFacade.setOption(option)
    }

    fun start() {
        // A second start, or one made while still waiting for the map, returns here without
        // queuing another callback.
        if (started || pendingStart) return
        pendingStart = true
        if (mapProcessorFacade.isMapLoaded()) {
            startInternal()
        } else {
            mapProcessorFacade.runOnMapLoaded { startInternal() }
        }
    }

    private fun bindAppContext() {
        context = context.applicationContext
        LocationManager.getInstance().startLocation3(context, "sctx_pax")
    }

    private fun startInternal() {
        if (started || !pendingStart) return
        pendingStart = false
        ubtStart()
        started = true
        mapProcessorFacade.onStart()
        // Starts location under the same "sctx_pax" tag that destroy() stops. pause() does not
        // stop it.
        bindAppContext()
        // The config interval is set first. For an order already in SEND_PASSENGER status, it is
        // then set again to a fixed 3000L supplier.
        timer.setInterval { HLSCTXConfig.getTimeInterval() }
        try {
            if (mapProcessorFacade.getOrder()?.paxOrderInfo?.orderStatus == "SEND_PASSENGER") {
                timer.setInterval { 3000L }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        timer.setTask {
            mapProcessorFacade.update()
        }
        timer.start()
    }

    fun pause() {
        started = false
        pendingStart = false
        timer.stop()
    }

    fun refresh() {
        mapProcessorFacade.collect()
    }

    private fun ubtStart() {
        HLSCTXUbtUtil.ubtPaxHLStart(mapProcessorFacade.getOrder())
    }

    fun setCarIcon(car: BitmapDescriptor) {
        mapProcessorFacade.setCarIcon(car)
    }

    fun updateCar() {
        mapProcessorFacade.updateCar()
    }

}
