package com.cytavel.vehicle.ui.richtextview

/**
 * Where a rich text that is too long is cut (RichTextEntity.ellipsize), as TextUtils.TruncateAt.
 */
enum class EllipsizeMode(val type: Int) {
    START(0),
    MIDDLE(1),
    END(2),
    MARQUEE(3)
}
