package com.cytavel.viewkit.theme

import androidx.annotation.ColorRes

/**
 * A theme's brand colours, deepest first; each theme gives all three.
 */
interface Brand {
    @get:ColorRes
    val primaryColor: Int

    @get:ColorRes
    val secondaryColor: Int

    @get:ColorRes
    val tertiaryColor: Int
}
