/*
 * Parses a fixed opaque hex color into an ARGB int on each call.
 */
package com.cytavel.mapcommon.ui.sctx

import android.graphics.Color

internal object ColorFF242729Provider {
    operator fun invoke(): Int = Color.parseColor("#FF242729")
}
