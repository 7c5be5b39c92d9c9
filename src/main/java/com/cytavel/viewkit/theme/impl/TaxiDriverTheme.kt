/*
 * Green driver taxi theme, returned for attribute value 1, adding a background drawable and a
 * green accent pair to the inherited taxi brand.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R

object TaxiDriverTheme : TaxiHLPHTheme {

    @get:DrawableRes
    override val backgroundDrawable: Int
        get() = R.drawable.hlph_r12_greeng100_greeng200

    override fun accentColors(): IntArray {
        return intArrayOf(R.color.hlph_green_g100, R.color.hlph_green_g200)
    }


}
