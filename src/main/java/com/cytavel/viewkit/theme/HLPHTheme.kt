/*
 * Describes a theme as color and drawable resource ids, with defaults for function, background,
 * text-icon and gradient colors, and maps an XML attribute integer to one of five singleton
 * themes. Implementers must still supply accentColors, brand and the two ButtonTheme_R12
 * drawables.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.theme.impl.CarPoolHLPHTheme
import com.cytavel.viewkit.theme.impl.HitchDriverTheme
import com.cytavel.viewkit.theme.impl.HitchPaxTheme
import com.cytavel.viewkit.theme.impl.TaxiDriverTheme
import com.cytavel.viewkit.theme.impl.TaxiPassengerTheme

/**
 * 约出行主题
 */
interface HLPHTheme: ButtonTheme_R12 {

    @ColorRes
    fun accentColors() : IntArray

    // Brand
    val brand: Brand

    // Function
    val function: FunctionTheme
        get() = object: FunctionTheme {

        }

    // 默认背景色：主次两色互换
    val background: Background
        get() = object: Background {
            // Reads Background's default secondary, so primary resolves to hlph_gray_6 and
            // secondary to hlph_gray_4.
            override val primaryColor: Int
                get() = super.secondaryColor

            override val secondaryColor: Int
                get() = super.primaryColor
        }

    /**
     * Each read builds a new TextIcon holding only its defaults, so instances are never shared
     * between reads.
     */
    val textICONTheme: TextIcon
        get() = object: TextIcon {}

    @ColorRes
    fun getGradientColors(): IntArray {
        return intArrayOf(R.color.hlph_red_g200, R.color.hlph_red_g100)
    }

    companion object {

        /**
         * 按 XML 设置的常量值取对应主题，未知值使用顺风车乘客主题
         */
        fun fromAttrValue(attrValue: Int): HLPHTheme = when (attrValue) {
            0 -> TaxiPassengerTheme
            1 -> TaxiDriverTheme
            2 -> HitchPaxTheme
            3 -> HitchDriverTheme
            4 -> CarPoolHLPHTheme
            else -> HitchPaxTheme
        }
    }
}
