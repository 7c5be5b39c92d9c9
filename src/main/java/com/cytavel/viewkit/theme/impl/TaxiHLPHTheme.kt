/*
 * Shared green layer for the taxi passenger and driver themes that fixes brand colors and the
 * brand drawable, so implementers still owe backgroundDrawable and accentColors.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.theme.Brand
import com.cytavel.viewkit.theme.HLPHTheme

/**
 * 绿色： 出租车科目
 */

interface TaxiHLPHTheme : HLPHTheme {

    /**
     * Each read returns a fresh anonymous Brand instance, so compare its values, not references.
     */
    override val brand: Brand
        get() = object : Brand {
            override val primaryColor: Int
                get() = R.color.hlph_green_1

            override val secondaryColor: Int
                get() = R.color.hlph_green_2

            override val tertiaryColor: Int
                get() = R.color.hlph_green_7
        }

    @get:DrawableRes
    override val brandDrawable: Int
        get() = R.drawable.hlph_r12_staxibrand1

}
