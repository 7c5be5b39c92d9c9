/*
 * Supplies default gray primary and secondary color ids, which HLPHTheme swaps for its background.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R

interface Background {

    @get:ColorRes
    val primaryColor: Int
        get() = R.color.hlph_gray_4

    @get:ColorRes
    val secondaryColor: Int
        get() = R.color.hlph_gray_6
}
