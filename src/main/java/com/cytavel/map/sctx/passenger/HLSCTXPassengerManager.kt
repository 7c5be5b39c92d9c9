/*
 * Single shared entry point for the passenger side. init creates a dispatcher, a processor and an
 * observer, and most setters forward to both the dispatcher and the processor. start picks one
 * engine from dispatchEnabled and records the choice in dispatcherActive, which later decides
 * where position, elapsed time and resume go. Calls made before init or after release reach no
 * engine, because release nulls all three again.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

object HLSCTXPassengerManager {

    private var processor: AMapSCTXProcessor? = null
    private var dispatcher: HLSCTXPaxDispatcher? = null
    private var observer: HLSCTXPaxObserver? = null

    var startTime = 0L
    var lastCheckTime = 0L
    var businessType: String = ""
    var subBusiness: String = ""
    var lastElapsed = 0L

    var dispatchEnabled = false
    var dispatcherActive = false
        private set

    /**
     * Reads the duration from the engine that was started last, or 0 if that engine is absent.
     */
    private fun readElapsed(): Long {
        return if (dispatcherActive) dispatcher?.duration ?: 0L
        else processor?.duration ?: 0L
    }

    fun init(context: Context) {
        HLSCTXConfig.initPaxConfig()
        dispatcher = HLSCTXPaxDispatcher(context)
        processor = AMapSCTXProcessor(context)
        observer = HLSCTXPaxObserver().also { it.register() }
        // Read once the engines exist; only start() consults it.
        dispatchEnabled = HLSCTXConfig.readSctxType(context)
    }

    fun setMap(aMap: AMap) {
        dispatcher?.setAMap(aMap)
        processor?.setMap(aMap)
    }

    fun updateProgress(top: Int, bottom: Int, left: Int, right: Int) {
        dispatcher?.setPadding(top, bottom, left, right)
        processor?.updateProgress(top, bottom, left, right)
    }

    fun updatePosition(position: HLSCTXPosition?) {
        dispatcher?.setPosition(position)
        processor?.updatePosition(position)
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        dispatcher?.setCallback(callback)
        processor?.setCallback(callback)
    }

    fun setOption(option: HLSCTXPaxOption) {
        dispatcher?.setOption(option)
        processor?.setOption(option)
    }

    fun updateOrder(order: HLSCTXPaxOrderEntity) {
        businessType = order.businessType
        subBusiness = order.subBusiness
        val copy = HLSCTXPaxOrderEntity.copy(order)
        dispatcher?.setOrder(copy)
        processor?.updateOrder(copy)
        observer?.setOrder(copy)
    }

    fun setPaused(paused: Boolean) {
        dispatcher?.setEnabled(paused)
        processor?.setEnabled(paused)
    }

    fun getCurrentPosition(): HLBasePosition? {
        return if (dispatcherActive) dispatcher?.position
        else processor?.position
    }

    /**
     * Drops only the processor, so later forwarding calls reach just the dispatcher.
     */
    fun releaseProcessor() {
        processor?.release()
        processor = null
    }

    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverPos2(): LatLng {
        // Falls back from the processor to the dispatcher, and then to (0,0) when neither gives a
        // position.
        return processor?.getDriverPos() ?: dispatcher?.getDriverPos3() ?: LatLng(0.0, 0.0)
    }

    /**
     * 启动
     */
    fun start() {
        startTime = System.currentTimeMillis()
        if (dispatchEnabled) {
            dispatcherActive = true
            dispatcher?.start()
        } else {
            dispatcherActive = false
            processor?.start()
        }
    }

    /**
     * Forces the dispatcher whatever dispatchEnabled says.
     */
    fun startDispatcher() {
        startTime = System.currentTimeMillis()
        dispatcherActive = true
        dispatcher?.start()
    }

    /**
     * 停止
     */
    fun stop() {
        // Only stops the dispatcher's timer; release() is what fully stops the dispatcher.
        dispatcher?.stopTimer()
        processor?.stop()
    }

    /**
     * 销毁
     */
    fun release() {
        // Elapsed time must be read before the engines are released and nulled, because afterwards
        // readElapsed() would return 0.
        lastElapsed = readElapsed()
        dispatcher?.stop()
        processor?.release()
        observer?.unregister()
        dispatcher = null
        processor = null
        observer = null
    }

    fun resume() {
        // Resumes whichever engine start() or startDispatcher() chose.
        if (dispatcherActive) {
            dispatcher?.reset()
        } else {
            processor?.resume()
        }
    }
}
