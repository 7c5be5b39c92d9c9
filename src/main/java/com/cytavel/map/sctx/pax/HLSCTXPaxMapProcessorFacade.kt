package com.cytavel.map.sctx.pax

import android.content.Context
import android.os.SystemClock
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import kotlinx.coroutines.launch

/**
 * What the dispatcher drives of the passenger map: the order, map and options go to the processor;
 * update() fetches the driver's position and route and draws them, collect() reports the driver's
 * location as the map shows it. Times are milliseconds since this facade was made: the base time
 * is when tracking started, the total time is now.
 */
class HLSCTXPaxMapProcessorFacade(context: Context) {

    private val processor = HLSCTXPaxMapNewProcessor(context)
    private val coroutineSupport = CoroutineSupport()
    private val createTime = SystemClock.elapsedRealtime()
    private var startTime = 0L
    private var map: HLMap? = null
    private var mapLoaded = false
    private val pendingOnLoaded = ArrayList<() -> Unit>()
    private var dispatchEnabled = true
    private var updating = false

    private val mapLoadedListener = HLMap.OnMapLoadedListener {
        mapLoaded = true
        val pending = ArrayList(pendingOnLoaded)
        pendingOnLoaded.clear()
        pending.forEach { it() }
    }

    fun setMapEnabled(enable: Boolean) {
        processor.active = enable
        processor.refresh()
    }

    /** While disabled, update() fetches nothing and the map keeps what it shows. */
    fun setDispatchEnabled(enable: Boolean) {
        dispatchEnabled = enable
    }

    fun getBaseTime(): Long = if (startTime == 0L) 0L else startTime - createTime

    fun getTotalTime(): Long = SystemClock.elapsedRealtime() - createTime

    fun onDestroy() {
        map?.removeOnMapLoadedListener(mapLoadedListener)
        pendingOnLoaded.clear()
        coroutineSupport.cancel()
        processor.onDestroy()
    }

    fun clearOverlays() {
        processor.reset()
    }

    fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int) {
        processor.setInfoWindowSize(infoWindowWidth, infoWindowHeight)
    }

    fun setMap(map: HLMap) {
        this.map?.removeOnMapLoadedListener(mapLoadedListener)
        this.map = map
        map.setOnMapLoadedListener(mapLoadedListener)
        processor.bindMap(map)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        processor.setPadding(left, top, right, bottom)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        processor.setOrder(order)
    }

    fun getOrder(): HLSCTXPaxOrderEntity? = processor.getOrder()

    fun setCallback(callback: HLSCTXPaxCallback) {
        processor.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        processor.setOption(option)
    }

    fun isMapLoaded(): Boolean = mapLoaded

    fun runOnMapLoaded(action: () -> Unit) {
        if (mapLoaded) action() else pendingOnLoaded.add(action)
    }

    fun onStart() {
        startTime = SystemClock.elapsedRealtime()
        processor.preStart()
    }

    /** One fetch at a time: a tick that comes while the last fetch runs is skipped. */
    fun update() {
        if (!dispatchEnabled || updating) return
        updating = true
        coroutineSupport.launch {
            try {
                processor.awaitReady()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                updating = false
            }
        }
    }

    fun collect() {
        processor.stop()
    }

    fun setCarIcon(car: BitmapDescriptor) {
        processor.setCarIcon(car)
    }

    fun updateCar() {
        processor.updateCarMarker()
    }
}
