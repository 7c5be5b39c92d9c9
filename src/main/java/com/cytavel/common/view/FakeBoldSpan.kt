/*
 * A text span that makes covered characters synthetically bold through the paint's fake-bold flag,
 * ignoring a null paint.
 */
package com.cytavel.common.view

import android.text.TextPaint
import android.text.style.CharacterStyle

class FakeBoldSpan() : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint?) {
        tp?.apply {
            isFakeBoldText = true
        }
    }
}
