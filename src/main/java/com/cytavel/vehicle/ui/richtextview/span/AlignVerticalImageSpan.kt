/*
 * Draws an image inside text so that its top, bottom or centre lines up with the font's line box,
 * based on the vertical alignment given to the constructor and compared against ImageAlignType
 * values. getSize reports the image width and rewrites the line metrics to make room for the
 * image. draw shifts the canvas to the matching offset before drawing. draw works on a weakly
 * cached drawable, while getSize reads the drawable property directly.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ImageSpan
import com.cytavel.vehicle.ui.richtextview.ImageAlignType
import java.lang.ref.WeakReference
import kotlin.math.abs

class AlignVerticalImageSpan : ImageSpan {

    private var mDrawableRef: WeakReference<Drawable>? = null

    constructor(context: Context, b: Bitmap) : super(context, b)

    constructor(context: Context, b: Bitmap, verticalAlignment: Int) : super(
        context,
        b,
        verticalAlignment
    )

    constructor(d: Drawable) : super(d)

    constructor(d: Drawable, verticalAlignment: Int) : super(d, verticalAlignment)

    constructor(d: Drawable, source: String) : super(d, source)

    constructor(d: Drawable, source: String, verticalAlignment: Int) : super(
        d,
        source,
        verticalAlignment
    )

    constructor(context: Context, uri: Uri) : super(context, uri)

    constructor(context: Context, uri: Uri, verticalAlignment: Int) : super(
        context,
        uri,
        verticalAlignment
    )

    constructor(context: Context, resourceId: Int) : super(context, resourceId)

    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(
        context,
        resourceId,
        verticalAlignment
    )

    @Suppress("DEPRECATION")
    private fun getCachedDrawable(): Drawable? {
        // The weak reference lets repeated draw calls reuse one Drawable until it is
        // garbage-collected. After that, the span's drawable is fetched again and cached again.
        var d = mDrawableRef?.get()
        if (d == null) {
            d = drawable
            mDrawableRef = WeakReference(d)
        }
        return d
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        getCachedDrawable()?.let {
            canvas.save()

            val transY: Int
            val fm: Paint.FontMetrics = paint.fontMetrics
            // transY moves the drawable's own bounds into place relative to baseline y. For
            // example, y 40, font top -30, font bottom 8 and a 20-high drawable with top 0 give
            // CENTER 40 - 11 - 10 = 19, so the image spans 19 to 39 around the line centre 29. An
            // alignment matching none of the three leaves transY at 0.
            if (mVerticalAlignment == ImageAlignType.TOP.type) transY =
                (y + fm.top - it.bounds.top).toInt() else if (mVerticalAlignment == ImageAlignType.BOTTOM.type) transY =
                (y + fm.bottom - it.bounds.bottom).toInt() else if (mVerticalAlignment == ImageAlignType.CENTER.type) transY =
                (y + (fm.top + fm.bottom) / 2 - it.bounds.height() / 2).toInt() else
                transY = 0
            canvas.translate(x, transY.toFloat())
            it.draw(canvas)
            canvas.restore()
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {

        val drawable = drawable
        val rect = drawable.bounds
        val h = rect.height()
        val fmPaint = paint.fontMetrics
        if (fm != null) {
            val centerY = (fmPaint.top + fmPaint.bottom) / 2
            // An image shorter than the font's top-to-bottom height is centred whatever the
            // alignment. Top -30, bottom 8 and h 20 give centerY -11, ascent -21 and descent -1.
            if (h < abs(fmPaint.top - fmPaint.bottom)) {
                fm.ascent = ((centerY * 2 - h) / 2).toInt()
                fm.descent = fm.ascent + h
            } else {
                // Taller images are pinned by alignment. With an alignment matching none of the
                // three, ascent and descent keep the values the caller passed in.
                if (mVerticalAlignment == ImageAlignType.TOP.type) {
                    fm.ascent = fmPaint.top.toInt()
                    fm.descent = fm.ascent + h
                } else if (mVerticalAlignment == ImageAlignType.BOTTOM.type) {
                    fm.descent = fmPaint.bottom.toInt()
                    fm.ascent = fm.descent - h
                } else if (mVerticalAlignment == ImageAlignType.CENTER.type) {
                    fm.ascent = ((centerY * 2 - h) / 2).toInt()
                    fm.descent = fm.ascent + h
                }
            }
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The advance is bounds.right, which equals the image width only when the bounds start at
        // x 0.
        return drawable.bounds.right
    }
}
