/*
 * Embeds a custom drawing, loaded through ServiceLoader by detail.customViewIdentifier, inline in
 * text as a replacement span. getSize asks the spanner for its size, caches the width and height,
 * and reshapes the line's font metrics for the chosen vertical alignment. draw then relies on the
 * cached height, so it assumes the layout has already called getSize. If no spanner is found, the
 * span takes zero width and draws nothing.
 */
package com.cytavel.vehicle.ui.richtextview

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

import com.sankuai.waimai.router.service.ServiceLoader

import java.lang.ref.WeakReference

class ViewSpan(richTextView: RichTextView, val detail: RichTextDetail) : ReplacementSpan() {
    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2
        const val ALIGN_TOP = 3
    }
    /**
     * A weak reference keeps the span, which the text holds, from keeping the view alive. Once the
     * view is collected, the invalidate callback does nothing.
     */
    private val richTextViewRef = WeakReference(richTextView)

    private var width = 0
    private var height = 0

    private val spanner: CustomerSpanner?
    private val verticalAlignment = detail.verticalAlignment

    init {
        // Both load and get may yield null. In that case every later method returns early.
        spanner = ServiceLoader.load(CustomerSpanner::class.java)?.get(detail.customViewIdentifier, richTextView.context)
        // Whenever the spanner invokes this callback, the owning view is redrawn.
        spanner?.updateData(detail, richTextViewRef.get()) {
            richTextViewRef.get()?.invalidate()
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        spanner ?: return
        // The value is the canvas offset for the spanner's top edge. For example, with baseline
        // y=100 and height=40, ALIGN_BASELINE gives 60.
        val transY = when(verticalAlignment) {
            ALIGN_BASELINE -> y.toFloat() - height
            ALIGN_TOP -> top.toFloat()
            ALIGN_BOTTOM -> (bottom - height).toFloat()
            // For top=0, bottom=50 and height=30, this gives 10, centring the drawing within the
            // line.
            ALIGN_CENTER -> (top + bottom - height) / 2f
            else -> y.toFloat() - height
        }
        // Saving and then restoring in finally ensures the translation never leaks into later
        // drawing, even if spanner.draw throws.
        val restoreCount = canvas.save()
        canvas.translate(x, transY)
        try {
            spanner.draw(canvas)
        } finally {
            canvas.restoreToCount(restoreCount)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        spanner ?: return 0
        spanner.size.let {
            width = it.width()
            height = it.height()
        }
        // ALIGN_BOTTOM, ALIGN_TOP and the default case all place the full height above the
        // baseline. ALIGN_CENTER splits it around the baseline, so a height of 31 gives ascent -15
        // and descent 15, dropping one pixel to integer division.
        fm?.let {
            when(verticalAlignment) {
                ALIGN_BOTTOM -> {
                    fm.ascent = -height
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = fm.descent
                }
                ALIGN_TOP -> {
                    fm.ascent = -height
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = fm.descent
                }
                ALIGN_CENTER -> {
                    val centerHeight = height / 2
                    fm.ascent = -centerHeight
                    fm.top = fm.ascent
                    fm.descent = centerHeight
                    fm.bottom = fm.descent
                }
                else -> {
                    fm.ascent = -height
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = fm.descent
                }
            }
        }
        // The returned width is the horizontal space the layout reserves for this span.
        return width
    }
}
