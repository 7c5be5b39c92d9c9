/*
 * Shows a place name on the map as a text label: buildMarkerOptions styles an HLSCTXTextView from
 * the fields and turns it into the marker's bitmap. The fields are read only while the options are
 * built, so later changes show once the marker is rebuilt.
 */
package com.cytavel.map.sctx.pax.marker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils

import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.MarkerOptions
import com.cytavel.map.sctx.widget.HLSCTXTextView

@SuppressLint("ResourceType")
class HLAddressMarker(var context: Context, var name: String, var index: Float = 5F) :
    HLMarkerItem() {
    /**
     * Used as both the left and right padding of the label.
     */
    var priority = 0
    /**
     * A negative horizontal anchor sets the point just left of the label, so the text sits to the
     * right of the position.
     */
    var anchorX = -0.08f
    var anchorY = 0.3f
    var textColor = ColorUtils.getColor(R.color.hl_sctx_242729)

    companion object {
        const val HELLO_SOURCE = "HELLO"
        const val GD_SOURCE = "GD"
    }

    override fun buildMarkerOptions(): MarkerOptions {
        val mo = MarkerOptions()
        val textView = HLSCTXTextView(context).apply {
            this.text = name
            maxEms = 8
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            setPadding(
                priority
                , 0
                , priority
                , 0
            )
            setTextColor(textColor)
            setStrokeWidth(4f)
            typeface = Typeface.DEFAULT_BOLD
            setStrokeColor(Color.WHITE)
            textSize = 12f
        }
        mo.icon(BitmapDescriptorFactory.fromView(textView))
        mo.zIndex(index)
        mo.anchor(anchorX, anchorY)
        mo.infoWindowEnable(false)
        mo.setFlat(false)
        return mo
    }

}
