/*
 * Applies one typeface to a run of text, setting it on the paint for both drawing and measuring.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class RichTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    /**
     * Measuring must use the same typeface as drawing, or line widths would not match the glyphs
     * drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
