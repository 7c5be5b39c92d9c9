/*
 * Green passenger taxi theme, returned for attribute value 0, supplying its own background
 * drawable and accent pair on top of the taxi brand.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R

object TaxiPassengerTheme : TaxiHLPHTheme {

    @get:DrawableRes
    override val backgroundDrawable: Int
        get() = R.drawable.hlph_r12_greeng300_greeng400

    override fun accentColors(): IntArray {
        return intArrayOf(R.color.hlph_green_g300, R.color.hlph_green_g400)

    }
}
