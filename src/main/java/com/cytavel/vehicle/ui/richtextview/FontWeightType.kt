package com.cytavel.vehicle.ui.richtextview

/**
 * Font weights a rich text detail may give (textFontWeight), read by RichTextView and
 * RichBorderSpan. DINABLOD is the misspelt name the weight was first sent under; both are read.
 */
enum class FontWeightType(val type: String) {
    REGULAR("regular"),
    MEDIUM("medium"),
    SEMIBOLD("semibold"),
    BOLD("bold"),
    DINA("dina"),
    DINABLOD("dinablod"),
    DINABOLD("dinabold")
}
