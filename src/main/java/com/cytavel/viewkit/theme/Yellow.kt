/*
 * Three yellow color resource ids, primary, secondary and tertiary, given as interface defaults an
 * implementer may override.
 */
package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes
import com.cytavel.hellobikeatlas.R

interface Yellow {
    @get:ColorRes
    val primaryColor: Int
        get() = R.color.hlph_yellow_1

    @get:ColorRes
    val secondaryColor: Int
        get() = R.color.hlph_yellow_2

    @get:ColorRes
    val tertiaryColor: Int
        get() = R.color.hlph_yellow_7

}
