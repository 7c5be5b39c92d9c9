/*
 * Adds one fixed two-color orange gradient to every HLPHTheme, whatever the receiver's own colors
 * are.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R

@get:ColorRes
val HLPHTheme.sliderButtonMarketColor: IntArray
    get() = intArrayOf(R.color.hlph_orange_g300, R.color.hlph_orange_g200)
