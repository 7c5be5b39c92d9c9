/*
 * Fixed red primary and secondary color resource ids, given as interface defaults an implementer
 * may override.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R

interface Red {
    @get:ColorRes
    val primaryColor: Int
        get() = R.color.hlph_red_2

    @get:ColorRes
    val secondaryColor: Int
        get() = R.color.hlph_red_7

}
