/*
 * Sets a TextView's line spacing as a pure multiplier of font height, with no added extra.
 */
@file:JvmName("ExtendKt")

package com.cytavel.ui.util

import android.widget.TextView

fun TextView.setLineSpacingMultiplier(multiplier: Float = 1.2f) {
    this.setLineSpacing(0.0f, multiplier)
}
