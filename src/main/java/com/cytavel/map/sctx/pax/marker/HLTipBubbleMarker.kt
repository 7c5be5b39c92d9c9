package com.cytavel.map.sctx.pax.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.widget.TextView

import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.MarkerOptions

/**
 * A bubble with a short text (the walk to the pickup point) on the given background, standing above
 * its point.
 */
class HLTipBubbleMarker(
    var context: Context,
    var text: String,
    var background: Bitmap?,
    var index: Float = 5F
) : HLMarkerItem() {

    override fun buildMarkerOptions(): MarkerOptions {
        val textView = TextView(context).apply {
            text = this@HLTipBubbleMarker.text
            textSize = 12f
            setTextColor(Color.parseColor("#242729"))
            gravity = Gravity.CENTER
            this@HLTipBubbleMarker.background?.let { setBackground(BitmapDrawable(context.resources, it)) }
        }
        val mo = MarkerOptions()
        mo.icon(BitmapDescriptorFactory.fromView(textView))
        mo.anchor(0.5f, 1f)
        mo.zIndex(index)
        mo.setFlat(false)
        return mo
    }
}
