package com.cytavel.hlph.map.fulfill.sctx.pax.infowindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.mapcommon.base.order.model.VehicleBubbleInfoEntity

/**
 * The bubble above the driver's car: an error tip while one is shown, else the order's bubble
 * title while it is visible, else nothing. Listeners hear when an error tip shows and goes.
 */
class HLPHVehicleBaseCarBubbleAdapter : AMap.InfoWindowAdapter {

    interface ErrorTipVisibilityChangeListener {
        fun onVisible(tipText: String)
        fun onGone(tipText: String, reason: ErrorTipGoneReason)
    }

    enum class ErrorTipGoneReason {
        HIDE,
        CAR_ICON_DISAPPEAR
    }

    /** Set once the map's page is attached; the bubble draws nothing before. */
    var context: Context? = null
    var bubbleInfo: VehicleBubbleInfoEntity? = null
    var errorTipListener: ErrorTipVisibilityChangeListener? = null
    var errorTip: String? = null
        private set

    fun showErrorTip(tip: String) {
        errorTip = tip
        errorTipListener?.onVisible(tip)
    }

    fun hideErrorTip(reason: ErrorTipGoneReason) {
        val tip = errorTip ?: return
        errorTip = null
        errorTipListener?.onGone(tip, reason)
    }

    override fun getInfoWindow(marker: Marker?): View? {
        val text = errorTip ?: bubbleInfo?.takeIf { it.visible }?.title ?: return null
        return context?.let { TextView(it).apply { this.text = text } }
    }

    override fun getInfoContents(marker: Marker?): View? = null
}
