/*
 * Applies letter spacing to spanned text by setting the paint's em-based letterSpacing to
 * letterSpacing divided by firstLetterWidth.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.CharacterStyle

class RichLetterSpacingSpan(private val letterSpacing: Float, private val firstLetterWidth: Float) :
    CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.letterSpacing = letterSpacing / firstLetterWidth
    }
}
