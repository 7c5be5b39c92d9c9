package com.cytavel.vehicle.ui.richtextview

/**
 * Alignment of a whole rich text (RichTextEntity.textAlign); RichTextView maps LEFT to start,
 * MIDDLE to centre and anything else to end.
 */
enum class TextAlignType(val type: Int) {
    LEFT(0),
    MIDDLE(1),
    RIGHT(2)
}
