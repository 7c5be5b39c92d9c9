/*
 * Purple singleton theme that fromAttrValue returns for 4. It implements HLPHTheme directly rather
 * than through a shared Hitch or Taxi layer, so it supplies brand, both drawables and accent
 * colors itself.
 */
package com.cytavel.viewkit.theme.impl

import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.theme.Brand
import com.cytavel.viewkit.theme.HLPHTheme

object CarPoolHLPHTheme: HLPHTheme {

    /**
     * Each read builds a new Brand object, so compare its values, not references.
     */
    override val brand: Brand
        get() = object: Brand {
            override val primaryColor: Int
                get() = R.color.hlph_purple_1

            override val secondaryColor: Int
                get() = R.color.hlph_purple_2

            override val tertiaryColor: Int
                get() = R.color.hlph_purple_7
        }

    @get:DrawableRes
    override val backgroundDrawable: Int
        get() = R.drawable.hlph_r12_purple2_purpleg100

    override fun accentColors(): IntArray {
        return intArrayOf(R.color.hlph_purple_2, R.color.hlph_purple_g100)
    }

    @get:DrawableRes
    override val brandDrawable: Int
        get() = R.drawable.hlph_r12_scarpoolbrand1

}
