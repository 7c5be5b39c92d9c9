package com.cytavel.vehicle.ui.richtextview

/**
 * Font names a rich text detail may give (textFontName); each type is the asset path the font is
 * loaded from.
 */
enum class FontNameType(val type: String) {
    DINAlternate("DINAlternate.ttf"),
    DINAlternateBold("DINAlternate-Bold.ttf"),
    ICONFONT("uifonts/iconfontVEH.ttf")
}
