/*
 * Blue passenger hitch theme, returned for attribute value 2 and for any unlisted value, supplying
 * its own background drawable and accent pair.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R

/**
 * 蓝色： 顺风车科目，乘客用
 */
object HitchPaxTheme : HitchHLPHTheme {

    @get:DrawableRes
    override val backgroundDrawable: Int
        get() = R.drawable.hlph_r12_blue2_blueg400

    override fun accentColors(): IntArray {
        return intArrayOf(R.color.hlph_blue_2, R.color.hlph_blue_g400)
    }

}
