/*
 * Routes passenger-side map tracking calls to one of two backends: HLSCTXPaxManager when
 * paxEnabled is true, otherwise HLSCTXPassengerManager. Every method except setPaxEnabled reads
 * the flag at call time and forwards its arguments, converting types where the backends differ.
 * The map is wrapped by ConvUtil.toHLMap, the option is rebuilt as an HLSCTXPaxOption, and the
 * driver LatLng is rebuilt on the passenger path. The two flags are the only shared state: the
 * backend can only be switched before init or after destroy, so setPaxEnabled must come first in
 * each lifecycle.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import com.amap.api.maps.AMap
import com.cytavel.map.maps.ConvUtil
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.HLSCTXPassengerManager
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

object HLSCTXPaxManagerDispatcher {
    /**
     * Defaults to false, so HLSCTXPassengerManager handles every call unless setPaxEnabled(true)
     * runs while not initialized.
     */
    private var paxEnabled = false
    /**
     * True from init until destroy; while it is set, setPaxEnabled has no effect, which keeps one
     * backend for the whole lifecycle.
     */
    private var initialized = false

    fun stop() {
        if (paxEnabled) {
            HLSCTXPaxManager.start()
        } else {
            HLSCTXPassengerManager.start()
        }
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (paxEnabled) {
            HLSCTXPaxManager.setPadding(left, top, right, bottom)
        } else {
            HLSCTXPassengerManager.updateProgress(left, top, right, bottom)
        }
    }

    fun init(context: Context) {
        // Set before the backend call, so the choice is locked even if the backend's init throws,
        // until destroy clears it.
        initialized = true
        if (paxEnabled) {
            HLSCTXPaxManager.init(context)
        } else {
            HLSCTXPassengerManager.init(context)
        }
    }

    fun setMap(aMap: AMap) {
        if (paxEnabled) {
            // HLSCTXPaxManager takes the map wrapped by ConvUtil.toHLMap, while the passenger
            // manager takes the AMap as is.
            HLSCTXPaxManager.setMap(ConvUtil.toHLMap(aMap))
        } else {
            HLSCTXPassengerManager.setMap(aMap)
        }
    }

    fun updatePosition(position: HLSCTXPosition?) {
        if (paxEnabled) {
            HLSCTXPaxManager.setPosition(position)
        } else {
            HLSCTXPassengerManager.updatePosition(position)
        }
    }

    fun setCallback(callback: HLSCTXPaxCallback) {
        if (paxEnabled) {
            HLSCTXPaxManager.setCallback(callback)
        } else {
            HLSCTXPassengerManager.setCallback(callback)
        }
    }

    /**
     * On the passenger path the option is passed through unchanged; only the pax path builds a new
     * HLSCTXPaxOption from its fields.
     */
    fun setOption(option: com.cytavel.map.sctx.passenger.HLSCTXPaxOption) {
        if (paxEnabled) {
            // Convert the AMap-based passenger option into the HLMap-based option
            val paxOption = HLSCTXPaxOption().also {
                it.threshold = option.angle
                it.updateInterval = option.delay
                // Each icon is rebuilt from its bitmap as a com.cytavel.map.maps.model
                // descriptor; a null source icon stays null.
                it.startIcon = option.driverIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.endIcon = option.startIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.passengerIcon = option.endIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.driverIcon = option.originIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.pickupIcon = option.destIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.arrivedIcon = option.carIcon?.let { icon -> BitmapDescriptorFactory.fromBitmap(icon.bitmap) }
                it.maxDistance = option.distance
                // A new HLSCTXTrafficDisplayOption is always attached, so a null
                // option.trafficOption yields one whose seven icons are all null rather than a
                // null trafficOption.
                it.trafficOption = HLSCTXTrafficDisplayOption().also { o ->
                    o.smoothIcon = option.trafficOption?.smoothIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.slowIcon = option.trafficOption?.slowIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.congestedIcon = option.trafficOption?.congestedIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.blockedIcon = option.trafficOption?.jamIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.severeIcon = option.trafficOption?.seriousJamIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.noDataIcon = option.trafficOption?.blockedIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                    o.expiredIcon = option.trafficOption?.unknownIcon?.let { BitmapDescriptorFactory.fromBitmap(it.bitmap) }
                }
                it.leftMargin = option.paddingTop
                it.topMargin = option.paddingBottom
                it.rightMargin = option.paddingLeft
                it.bottomMargin = option.paddingRight
                it.visible = option.showDriver
                it.animated = option.showRoute
                // The adapter is passed through ConvUtil.wrapInfoWindowAdapter rather than
                // assigned directly, so the pax option receives the wrapped form.
                it.infoWindowAdapter = ConvUtil.wrapInfoWindowAdapter(option.infoWindowAdapter)

            }
            // The converted option is built fresh on each call, so the pax backend gets new
            // descriptor objects for every setOption.
            HLSCTXPaxManager.setOption(paxOption)
        } else {
            HLSCTXPassengerManager.setOption(option)
        }
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        if (paxEnabled) {
            HLSCTXPaxManager.setOrder(order)
        } else {
            HLSCTXPassengerManager.updateOrder(order)
        }
    }

    /**
     * Example: init(context) followed by setPaxEnabled(true) returns early and the passenger
     * backend stays active; calling destroy() first lets the change take effect.
     */
    fun setPaxEnabled(enabled: Boolean) {
        if (initialized) return

        paxEnabled = enabled
    }

    fun resume() {
        if (paxEnabled) {
            HLSCTXPaxManager.startDispatcher()
        } else {
            HLSCTXPassengerManager.startDispatcher()
        }
    }

    fun setVisible(visible: Boolean) {
        if (paxEnabled) {
            HLSCTXPaxManager.setEnabled(visible)
        } else {
            HLSCTXPassengerManager.setPaused(visible)
        }
    }

    fun isRunning(): Boolean {
        return if (paxEnabled) {
            // Reports the state of whichever backend the flag selects, so a value from the
            // inactive backend is never seen.
            HLSCTXPaxManager.isDispatcherActive()
        } else {
            HLSCTXPassengerManager.isDispatcherActive()
        }
    }

    /**
     * The return type is HLBasePosition for both branches, so callers need not know which backend
     * produced it.
     */
    fun getPosition(): HLBasePosition {
        return if (paxEnabled) {
            HLSCTXPaxManager.getBasePosition()
        } else {
            HLSCTXPassengerManager.getCurrentPosition()
        }
    }

    fun getLocation(): LatLng {
        return if (paxEnabled) {
            HLSCTXPaxManager.getDriverLatLng()
        } else {
            val location = HLSCTXPassengerManager.getDriverLatLng()
            // Rebuilt from latitude and longitude so both branches return the
            // com.cytavel.map.maps.model.LatLng type.
            LatLng(location.latitude, location.longitude)
        }
    }

    fun clear() {
        if (paxEnabled) {
            HLSCTXPaxManager.reset()
        } else {
            HLSCTXPassengerManager.resume()
        }
    }

    fun start() {
        if (paxEnabled) {
            HLSCTXPaxManager.stopTimer()
        } else {
            HLSCTXPassengerManager.stop()
        }
    }

    fun destroy() {
        if (paxEnabled) {
            HLSCTXPaxManager.stop()
        } else {
            HLSCTXPassengerManager.release()
        }
        // Cleared after the backend call so that setPaxEnabled works again and the next init can
        // pick the other backend.
        initialized = false
    }

    fun pause() {
        if (paxEnabled) {
            HLSCTXPaxManager.stopProcessor()
        } else {
            HLSCTXPassengerManager.releaseProcessor()
        }
    }
}
