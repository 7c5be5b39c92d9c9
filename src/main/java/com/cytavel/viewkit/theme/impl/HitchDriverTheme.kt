/*
 * Blue driver variant of the hitch theme, returned for attribute value 3, adding its own
 * background drawable and accent pair to the inherited brand.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R

/**
 * 蓝色： 顺风车科目，车主用
 */
object HitchDriverTheme: HitchHLPHTheme {

    @get:DrawableRes
    override val backgroundDrawable: Int
        get() = R.drawable.hlph_r12_blueg100_blueg200

    override fun accentColors(): IntArray {
        return intArrayOf(R.color.hlph_blue_g100, R.color.hlph_blue_g200)
    }

}
