/*
 * Exposes HLSCTXPaxManager to callers that hold an AMap and the passenger-package HLSCTXPaxOption,
 * converting each into the type the manager takes. The manager exists from construction, but its
 * calls only take effect after init.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.cytavel.map.maps.ConvUtil
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.utils.HLSCTXConvertUtil

class HLSCTXPaxManagerWrapper {
    private var manager = HLSCTXPaxManager()

    fun destroy() {
        manager.destroy()
    }

    fun setMapEnabled(enable: Boolean) {
        manager.setMapEnabled(enable)
    }

    fun setDispatchEnabled(enable: Boolean) {
        manager.setDispatchEnabled(enable)
    }

    fun init(context: Context) {
        manager.init(context)
    }

    fun clearOverlays() {
        manager.clearOverlays()
    }

    fun setAMap(aMap: AMap) {
        // ConvUtil.toHLMap adapts the AMap into the HLMap that the manager expects.
        manager.setMap(ConvUtil.toHLMap(aMap))
    }

    fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int) {
        manager.setInfoWindowSize(infoWindowWidth, infoWindowHeight)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        manager.setPadding(left, top, right, bottom)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        manager.setOrder(order)
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        manager.setCallback(callback)
    }

    fun setOption(option: com.cytavel.map.sctx.passenger.HLSCTXPaxOption) {
        // Converted into this package's HLSCTXPaxOption before being forwarded.
        manager.setOption(HLSCTXConvertUtil.toPaxOption(option))
    }

    fun start() {
        // start and resume both end in resumeTracking, because manager.resume does nothing but
        // call it.
        manager.resume()
    }

    fun resume() {
        manager.resumeTracking()
    }

    fun pause() {
        manager.pause()
    }

    fun setCarIcon(carImg: Bitmap) {
        manager.setCarIcon(carImg)
    }

    fun updateCar() {
        manager.updateCar()
    }

}
