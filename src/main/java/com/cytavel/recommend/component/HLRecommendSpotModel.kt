package com.cytavel.recommend.component

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.recommend.model.RecommendLatLng

/**
 * One recommended spot on the map: a marker with the spot's title, hidden until the manager's
 * layout selects it. The order picks the side the marker leans to (0 right, 1 left), so two
 * spots close together can be told apart; the attached spot is drawn highlighted.
 */
class HLRecommendSpotModel(
    context: Context,
    private val aMap: AMap,
    val info: HLRecommendSpotInfo,
    options: HLRecommendSpotOptions,
) {
    private var order = 0
    private var selected = false

    private var marker: Marker? = aMap.addMarker(
        MarkerOptions()
            .position(info.location.toALatLng())
            .title(info.title)
            .icon(options.icon ?: BitmapDescriptorFactory.defaultMarker())
            .visible(false)
    )

    /** The spot's own coordinate. */
    val recommendLatLng: RecommendLatLng
        get() = info.location

    /** Where the marker stands now. */
    val latLng: LatLng
        get() = marker?.position ?: info.location.toALatLng()

    fun isShown(): Boolean = marker?.isVisible == true

    fun matchesMarker(markerId: String): Boolean = marker?.id == markerId

    fun setOrder(order: Int) {
        this.order = order
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
        marker?.isVisible = selected
    }

    /** Applies the order to the marker's anchor. */
    fun refresh() {
        marker?.setAnchor(if (order == 0) 0f else 1f, 0.5f)
    }

    fun highlight() {
        marker?.apply {
            zIndex = Z_HIGHLIGHT
            alpha = 1f
        }
    }

    fun unhighlight() {
        marker?.apply {
            zIndex = Z_NORMAL
            alpha = ALPHA_NORMAL
        }
    }

    /**
     * Moves the camera onto the spot, keeping the zoom when zoom is negative; the callback hears
     * when the move ends or is cancelled.
     */
    fun animateMarker(zoom: Float, callback: AMap.CancelableCallback) {
        val target = info.location.toALatLng()
        val update = if (zoom < 0) {
            CameraUpdateFactory.newLatLng(target)
        } else {
            CameraUpdateFactory.newLatLngZoom(target, zoom)
        }
        aMap.animateCamera(update, callback)
    }

    fun destroy() {
        marker?.remove()
        marker = null
    }

    private companion object {
        const val Z_NORMAL = 1f
        const val Z_HIGHLIGHT = 2f
        const val ALPHA_NORMAL = 0.7f
    }
}
