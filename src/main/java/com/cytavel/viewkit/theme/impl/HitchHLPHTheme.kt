/*
 * Shared blue layer for the two hitch themes that fixes brand colors and the brand drawable, so
 * each leaf object only adds backgroundDrawable and accentColors.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.theme.Brand
import com.cytavel.viewkit.theme.HLPHTheme

/**
 * 蓝色： 顺风车科目
 */
interface HitchHLPHTheme: HLPHTheme {

    /**
     * Each read returns a fresh anonymous Brand instance, not a shared one.
     */
    override val brand: Brand
        get() = object : Brand {
            override val primaryColor: Int
                get() = R.color.hlph_blue_1

            override val secondaryColor: Int
                get() = R.color.hlph_blue_2

            override val tertiaryColor: Int
                get() = R.color.hlph_blue_7
        }

    @get:DrawableRes
    override val brandDrawable: Int
        get() = R.drawable.hlph_r12_shitchbrand1

}
