/*
 * Keeps a marker's wanted state (position, map, info window shown) apart from the live Marker, so
 * the marker can be dropped and rebuilt. Callers set a position and a map, then call refresh. It
 * builds the marker from buildMarkerOptions when none exists and a map is set, then moves it to
 * the stored position. Calls such as setAlpha act only on a live marker and are not remembered.
 */
package com.cytavel.map.sctx.pax.marker

import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.maps.model.MarkerOptions
import com.cytavel.map.maps.model.animation.HLAnimation

abstract class HLMarkerItem {

    private var marker: Marker? = null

    /**
     * Kept so that updateInfoWindow can restore the bubble on a rebuilt marker.
     */
    private var infoWindowShown = false

    private var position: LatLng? = null

    private var map: HLMap? = null

    protected fun getMap(): HLMap? {
        return map
    }

    protected fun setMap(map: HLMap?) {
        this.map = map
    }

    fun getMarker(): Marker? = marker

    fun show() {
        marker?.setVisible(true)
    }

    fun hide() {
        marker?.setVisible(false)
    }

    fun getPosition(): LatLng? {
        return position
    }

    /**
     * Before a marker exists, the position is only stored, and refresh applies it.
     */
    fun setPosition(pos: LatLng) {
        this.marker?.setPosition(pos)
        this.position = pos
    }

    /**
     * 生成Marker
     */
    abstract fun buildMarkerOptions(): MarkerOptions

    /**
     * 给 marker 绑定一个 map
     */
    fun attachMap(map: HLMap?) {
        // Does not build the marker; refresh must follow.
        this.map = map
    }

    open fun refresh() {
        //从Map 上移除，就不管了，map从null变为非null时重建
        if ((marker == null) && (map != null)) {
            val options = buildMarkerOptions()
            marker = map!!.addMarker(options)
        }

        val position = getPosition()
        //没位置也移除
        if (position == null) {
            remove()
            return
        }
        marker?.setPosition(position)
    }

    fun setAlpha(alpha: Float) {
        marker?.setAlpha(alpha)
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        marker?.setAnchor(anchorU, anchorV)
    }

    fun setRotateAngle(rotateAngle: Float) {
        marker?.setRotateAngle(rotateAngle)
    }

    fun startAnimation(anim: HLAnimation) {
        marker?.setAnimation(anim)
        marker?.startAnimation()
    }

    fun isRemoved(): Boolean {
        // False when no marker exists, which includes after remove has cleared it.
        return marker?.isRemoved ?: false
    }

    fun remove(): Boolean {
        return marker?.let {
            it.hideInfoWindow()
            it.remove()
            // Clearing the reference lets the next refresh with a map build a new marker.
            marker = null
            true
        } ?: false
    }

    fun showInfoWindow() {
        infoWindowShown = true
        marker?.showInfoWindow()
    }

    fun hideInfoWindow() {
        infoWindowShown = false
        marker?.hideInfoWindow()
    }

    fun updateInfoWindow() {
        if (infoWindowShown) {
            showInfoWindow()
        } else {
            hideInfoWindow()
        }
    }
}
