package com.cytavel.vehicle.ui.richtextview

import android.graphics.Canvas
import android.graphics.Rect

/**
 * A view drawn inside rich text by ViewSpan (a detail of type 1). Implementations are registered
 * with the router under the key a detail names in customViewIdentifier.
 */
interface CustomerSpanner {
    /** Bounds of what draw paints; its width is the space the span takes in the line. */
    val size: Rect

    /** Binds the detail; reDraw is called when the content changes later (an image arriving). */
    fun updateData(params: RichTextDetail, richTextView: RichTextView?, reDraw: () -> Unit)

    fun draw(canvas: Canvas)
}
