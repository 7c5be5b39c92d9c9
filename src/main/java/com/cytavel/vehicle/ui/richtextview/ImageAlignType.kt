package com.cytavel.vehicle.ui.richtextview

/**
 * Vertical alignment of an image inside a rich text line (RichTextDetail.imageAlign), read by
 * AlignVerticalImageSpan.
 */
enum class ImageAlignType(val type: Int) {
    TOP(0),
    CENTER(1),
    BOTTOM(2)
}
