/*
 * Fills a speech-bubble shape in mBubbleColor: a body with rounded corners and a pointer rising
 * from its top edge near the right corner to a small rounded tip. The path is rebuilt on each draw
 * from the current bounds and the public size fields. Nothing is drawn when the bounds are too
 * small for the corners and the arrow.
 */
package com.cytavel.hitch.business.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.cytavel.hitch.utils.dpToPx
import kotlin.math.max

class CommonAddressManagerDrawable : Drawable() {

    private val mPath = Path()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var mArrowCornerRadius = dpToPx(2)
    var mArrowWidth = dpToPx(8)
    var mArrowHeight = dpToPx(6)
    var mCornerRadius = dpToPx(4)
    var mBubbleColor = Color.parseColor("#ff242729")

    override fun draw(canvas: Canvas) {
        mPaint.color = mBubbleColor
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()

        // The height must exceed two corner radii plus the arrow height, and the width must exceed
        // one corner radius plus the larger of a corner radius and the arrow width.
        if (height <= 2f * mCornerRadius + mArrowHeight) return
        if (width <= mCornerRadius + max(mCornerRadius, mArrowWidth)) return

        mPath.reset()
        // Starts at the left of the tip and draws a half circle over it, 2 px below the top,
        // ending at the right edge.
        mPath.moveTo(width - 2f * mArrowCornerRadius, mArrowCornerRadius)
        mPath.arcTo(
            RectF(
                width - 2f * mArrowCornerRadius,
                2f,
                width,
                2f + 2f * mArrowCornerRadius
            ), 180f, 180f
        )

        mPath.lineTo(width, height - mCornerRadius)
        mPath.arcTo(RectF(width - 2f * mCornerRadius, height - 2f * mCornerRadius, width, height), 0f, 90f)

        mPath.lineTo(mCornerRadius, height)
        mPath.arcTo(RectF(0f, height - 2f * mCornerRadius, 2f * mCornerRadius, height), 90f, 90f)

        // After the bottom corners, the path climbs the left edge to the top of the body, which
        // lies the arrow height below the bounds.
        mPath.lineTo(0f, mCornerRadius + mArrowHeight)
        mPath.arcTo(
            RectF(
                0f,
                mArrowHeight,
                2f * mCornerRadius,
                mArrowHeight + 2f * mCornerRadius
            ), 180f, 90f
        )

        // The body's top edge ends where the arrow begins; filling closes the path back to the
        // tip, which forms the arrow's slanted side.
        mPath.lineTo(width - mArrowWidth, mArrowHeight)

        canvas.drawPath(mPath, mPaint)
    }

    override fun getOpacity(): Int {
        // Translucent because the area around the bubble and the arrow stays transparent.
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }
}
