/*
 * Default gray color ids for text and icons, which HLPHTheme.textICONTheme returns unchanged.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R

interface TextIcon {
    @get:ColorRes
    val primaryColor: Int
        get() = R.color.hlph_gray_8

    @get:ColorRes
    val secondaryColor: Int
        get() = R.color.hlph_gray_1

}
