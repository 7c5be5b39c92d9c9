/*
 * Shows a place name on the map as a marker whose icon is the name rendered as outlined text.
 * createMarkerOptions draws that label from the current text, padding, zIndex and anchor fields,
 * so these must be set before options are built. draw lets the base item run first, then copies
 * the title, object and position onto the marker, or removes the marker when no position is set.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.sctx.widget.HLSCTXTextView

class HLAddressMarker(context: Context, name: String, index: Float = 5F) : HLMarkerItem() {

    companion object {
        const val helloTag = "HELLO"
        const val gdProvider = "GD"

        const val addressTagKey = "tag_marker_addr_name"
    }

    var context: Context
    var text: String
    var zIndex: Float = 5F
    /**
     * An anchor x below zero puts the geographic point slightly left of the label's left edge, so
     * the text sits just to its right; 0.3 puts the point about a third of the way down the label.
     */
    var anchorX: Float = -0.08F
    var anchorY: Float = 0.3F
    var padding = 0

    init {
        this.context = context
        this.text = name
        this.zIndex = index
    }

    fun setAlpha(alpha: Float) {
        marker?.setAlpha(alpha)
    }

    override fun draw() {
        super.draw()
        val latLng: LatLng? = latLng
        if (this.latLng == null) {
            removeFromMap()
            return
        }

        marker.setTitle(title)
        marker.`object` = userObject
        marker.position = latLng
    }

    override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        val textView = HLSCTXTextView(this.context)
        textView.text = this.text
        // Long names wrap at 8 ems and stop at three lines, ending in an ellipsis.
        textView.maxEms = 8
        textView.maxLines = 3
        textView.ellipsize = TextUtils.TruncateAt.END
        // Padding is applied on the left and right only, widening the label without changing its
        // height.
        textView.setPadding(padding, 0, padding, 0)
        textView.setTextColor(
            ColorUtils.getColor(R.color.hl_sctx_242729)
        )
        textView.setStrokeWidth(4.0f)
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setStrokeColor(Color.WHITE)
        textView.textSize = 12.0f
        markerOptions.icon(BitmapDescriptorFactory.fromView(textView))
        markerOptions.zIndex(zIndex)
        markerOptions.anchor(anchorX, anchorY)
        markerOptions.infoWindowEnable(false)
        markerOptions.setFlat(false)
        return markerOptions
    }

    override fun init(aMap: AMap) {
        super.init(aMap)
        this.tag = addressTagKey
    }

    override fun removeFromMap(): Boolean {
        // Reports true only when a marker existed and was removed without an exception; a failed
        // remove leaves the reference in place.
        var isRemoved = false
        try {
            if (marker != null) {
                marker.hideInfoWindow()

                marker.remove()
                marker = null
                isRemoved = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isRemoved
    }
}
