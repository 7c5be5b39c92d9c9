/*
 * Two drawable resource ids with no defaults, so every HLPHTheme must supply both.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.DrawableRes

interface ButtonTheme_R12 {

    @get:DrawableRes
    val backgroundDrawable: Int

    @get:DrawableRes
    val brandDrawable: Int
}
