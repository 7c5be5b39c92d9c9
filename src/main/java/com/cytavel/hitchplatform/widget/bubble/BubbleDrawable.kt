/*
 * Builds and fills a speech-bubble outline: a rounded rectangle with a triangular arrow on the
 * side chosen by mArrowLocation. The outline is computed into mPath when onBoundsChange runs.
 * setUpPath hands that work to one of four builders, one for each side. draw only fills the stored
 * path with mBubbleColor, scaled by the alpha from setAlpha. The public geometry fields are read
 * only while the path is rebuilt, so changes to them show after the next bounds change. The
 * arrow's depth is carved out of the bounds on the arrow side, and only its tip reaches that
 * bounds edge.
 */
package com.cytavel.hitchplatform.widget.bubble

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.cytavel.hitch.utils.dpToPxInt

/**
 * 气泡Drawable，支持四个方向的气泡箭头
 */
class BubbleDrawable : Drawable() {

    /** ui装饰 */
    private val mPath = Path()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)//设置抗锯齿
    /**
     * Fill color with its own alpha; draw multiplies that alpha by the drawable alpha rather than
     * replacing it.
     */
    var mBubbleColor = Color.parseColor("#cc000000")

    /** 位置信息设置 */
    var mArrowWidth = 12.dpToPxInt().toFloat()
    /**
     * Depth of the arrow, measured across the side it sits on; the body rectangle is shortened by
     * this much on that side.
     */
    var mArrowHeight = 6.dpToPxInt().toFloat()
    /**
     * Serves both as the inset that keeps the arrow away from the corners and as the side of the
     * square each corner arc is drawn in.
     */
    var mCornerRadius = 12.dpToPxInt().toFloat()

    /** 箭头方向、箭头位置偏移、箭头对齐方式 */
    var mArrowLocation = 0
    /**
     * Signed shift of the arrow along its side, in pixels, added after alignment. Positive values
     * move it right for top and bottom arrows and down for left and right arrows.
     */
    var mArrowPositionOffset = 0f
    /**
     * One of the ALIGN_ constants; every builder treats any other value like ALIGN_CENTER.
     */
    var mArrowAlign = 1

    /**
     * Set on the first onBoundsChange; until then draw paints nothing.
     */
    private var hasBoundSet = false

    /**
     * 底部箭头
     */
    private fun setUpBottomPath() {
        // Arrow on the bottom edge: the body spans the full width and stops mArrowHeight above
        // bounds.bottom, leaving that strip for the triangle.
        val bounds = bounds
        val viewWidth = bounds.width()

        // Too narrow for the arrow: returns without resetting mPath, so any earlier outline is
        // kept.
        if (viewWidth == 0 || viewWidth - mArrowWidth <= 0) {
            return
        }

        // Largest shift either way that still leaves a corner radius at each end; zero or less
        // means the arrow cannot fit between the corners.
        val maxOffset = viewWidth - mArrowWidth - 2 * mCornerRadius
        if (maxOffset <= 0) {
            return
        }
        val realOffset = mArrowPositionOffset.coerceIn(-maxOffset, maxOffset)

        // Start puts the arrow's left edge on bounds.left and end puts its right edge on
        // bounds.right. Example with width 200, arrow 24, radius 24: maxOffset is 128, an offset
        // of 300 is cut to 128, center gives 88, 88 + 128 is 216, and the clamp to [24, 152]
        // yields 152.
        val realArrowLeft = when (mArrowAlign) {
            ALIGN_START -> {
                bounds.left.toFloat()
            }
            ALIGN_CENTER -> {
                bounds.left + ((bounds.width() - mArrowWidth) / 2)
            }
            ALIGN_END -> {
                bounds.right - mArrowWidth
            }
            else -> {
                bounds.left + ((bounds.width() - mArrowWidth) / 2)
            }
        }
            .plus(realOffset)
            .coerceIn(bounds.left + mCornerRadius, bounds.right - mArrowWidth - mCornerRadius)

        mPath.reset()
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        // Bottom of the body; only the arrow tip reaches bounds.bottom.
        val bottom = bounds.bottom - mArrowHeight


        // Traced clockwise from just after the top-left corner. Each arcTo sweeps 90 degrees,
        // starting at 270 (straight up) for the top-right corner, then 0, 90 and 180 for the
        // others.
        mPath.moveTo(left + mCornerRadius, top)
        mPath.lineTo(right - mCornerRadius, top)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                top,
                right,
                top + mCornerRadius
            ),
            270f,
            90f
        )

        mPath.lineTo(right, bottom - mCornerRadius)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                bottom - mCornerRadius,
                right,
                bottom
            ),
            0f,
            90f
        )

        // The bottom edge is walked right to left, so the arrow goes from the right end of its
        // base to the tip at bounds.bottom and back to the left end of its base.
        mPath.lineTo(realArrowLeft + mArrowWidth, bottom)
        mPath.lineTo(realArrowLeft + mArrowWidth / 2f, bounds.bottom.toFloat())
        mPath.lineTo(realArrowLeft, bottom)

        mPath.lineTo(left + mCornerRadius, bottom)
        mPath.arcTo(
            RectF(left, bottom - mCornerRadius, left + mCornerRadius, bottom),
            90f,
            90f
        )

        mPath.lineTo(left, top + mCornerRadius)
        mPath.arcTo(
            RectF(left, top, left + mCornerRadius, top + mCornerRadius),
            180f,
            90f
        )
        mPath.close()
    }

    /**
     * 左侧箭头
     */
    private fun setUpLeftPath() {
        // Same scheme as the bottom builder, turned to the left edge: offset and alignment run
        // along the height, and the body's left side moves right by mArrowHeight.
        val bounds = bounds
        val viewHeight = bounds.height()
        if (viewHeight == 0 || viewHeight - mArrowWidth <= 0) {
            return
        }
        val maxOffset = viewHeight - mArrowWidth - 2 * mCornerRadius
        if (maxOffset <= 0) {
            return
        }
        val realOffset = mArrowPositionOffset.coerceIn(-maxOffset, maxOffset)

        val realArrowTop = when (mArrowAlign) {
            ALIGN_START -> {
                bounds.top.toFloat()
            }
            ALIGN_CENTER -> {
                bounds.top + ((bounds.height() - mArrowWidth) / 2)
            }
            ALIGN_END -> {
                bounds.bottom - mArrowWidth
            }
            else -> {
                bounds.top + ((bounds.height() - mArrowWidth) / 2)
            }
        }
            .plus(realOffset)
            .coerceIn(bounds.top + mCornerRadius, bounds.bottom - mArrowWidth - mCornerRadius)

        mPath.reset()
        val left = bounds.left + mArrowHeight
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()


        mPath.moveTo(left + mCornerRadius, top)
        mPath.lineTo(right - mCornerRadius, top)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                top,
                right,
                top + mCornerRadius
            ),
            270f,
            90f
        )

        mPath.lineTo(right, bottom - mCornerRadius)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                bottom - mCornerRadius,
                right,
                bottom
            ),
            0f,
            90f
        )

        mPath.lineTo(left + mCornerRadius, bottom)
        mPath.arcTo(
            RectF(left, bottom - mCornerRadius, left + mCornerRadius, bottom),
            90f,
            90f
        )

        // The left edge is walked upward, so the arrow runs from its lower base point to the tip
        // on bounds.left and then to its upper base point.
        mPath.lineTo(left, realArrowTop + mArrowWidth)
        mPath.lineTo(bounds.left.toFloat(), realArrowTop + mArrowWidth / 2f)
        mPath.lineTo(left, realArrowTop)

        mPath.lineTo(left, top + mCornerRadius)
        mPath.arcTo(
            RectF(left, top, left + mCornerRadius, top + mCornerRadius),
            180f,
            90f
        )
        mPath.close()
    }

    /**
     * 右侧箭头
     */
    private fun setUpRightPath() {
        // Mirror of the left builder: the body's right side is pulled in by mArrowHeight and the
        // arrow is placed along the height.
        val bounds = bounds
        val viewWidth = bounds.width()
        val viewHeight = bounds.height()
        if (viewHeight == 0 || viewWidth - mArrowWidth <= 0) {
            return
        }
        val maxOffset = viewHeight - mArrowWidth - 2 * mCornerRadius
        if (maxOffset <= 0) {
            return
        }
        val realOffset = mArrowPositionOffset.coerceIn(-maxOffset, maxOffset)
        val realArrowTop = when (mArrowAlign) {
            ALIGN_START -> {
                bounds.top.toFloat()
            }
            ALIGN_CENTER -> {
                bounds.top + ((bounds.height() - mArrowWidth) / 2)
            }
            ALIGN_END -> {
                bounds.bottom - mArrowWidth
            }
            else -> {
                bounds.top + ((bounds.height() - mArrowWidth) / 2)
            }
        }
            .plus(realOffset)
            .coerceIn(bounds.top + mCornerRadius, bounds.bottom - mArrowWidth - mCornerRadius)


        mPath.reset()
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right - mArrowHeight
        val bottom = bounds.bottom.toFloat()

        mPath.moveTo(left + mCornerRadius, top)
        mPath.lineTo(right - mCornerRadius, top)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                top,
                right,
                top + mCornerRadius
            ),
            270f,
            90f
        )

        // The right edge is walked downward, so the arrow runs from its upper base point to the
        // tip on bounds.right and then to its lower base point.
        mPath.lineTo(right, realArrowTop)
        mPath.lineTo(bounds.right.toFloat(), realArrowTop + mArrowWidth / 2f)
        mPath.lineTo(right, realArrowTop + mArrowWidth)

        mPath.lineTo(right, bottom - mCornerRadius)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                bottom - mCornerRadius,
                right,
                bottom
            ),
            0f,
            90f
        )

        mPath.lineTo(left + mCornerRadius, bottom)
        mPath.arcTo(
            RectF(left, bottom - mCornerRadius, left + mCornerRadius, bottom),
            90f,
            90f
        )

        mPath.lineTo(left, top + mCornerRadius)
        mPath.arcTo(
            RectF(left, top, left + mCornerRadius, top + mCornerRadius),
            180f,
            90f
        )
        mPath.close()
    }

    /**
     * 顶部箭头
     */
    private fun setUpTopPath() {
        // Arrow on the top edge: the body starts mArrowHeight below bounds.top, and alignment and
        // clamping match the bottom builder.
        val bounds = bounds
        val viewWidth = bounds.width()
        if (viewWidth == 0 || viewWidth - mArrowWidth <= 0) {
            return
        }
        val maxOffset = viewWidth - mArrowWidth - 2 * mCornerRadius
        if (maxOffset <= 0) {
            return
        }
        val realOffset = mArrowPositionOffset.coerceIn(-maxOffset, maxOffset)
        val realArrowLeft = when (mArrowAlign) {

            ALIGN_START -> {
                bounds.left.toFloat()
            }
            ALIGN_CENTER -> {
                bounds.left + ((bounds.width() - mArrowWidth) / 2)
            }
            ALIGN_END -> {
                bounds.right - mArrowWidth
            }
            else -> {
                bounds.left + ((bounds.width() - mArrowWidth) / 2)
            }
        }
            .plus(realOffset)
            .coerceIn(bounds.left + mCornerRadius, bounds.right - mArrowWidth - mCornerRadius)

        mPath.reset()
        val left = bounds.left.toFloat()
        val top = bounds.top + mArrowHeight
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()

        mPath.moveTo(left + mCornerRadius, top)

        // The arrow is inserted while the top edge is walked rightward, with its tip on
        // bounds.top.
        mPath.lineTo(realArrowLeft, top)
        mPath.lineTo(realArrowLeft + mArrowWidth / 2f, bounds.top.toFloat())
        mPath.lineTo(realArrowLeft + mArrowWidth, top)

        mPath.lineTo(right - mCornerRadius, top)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                top,
                right,
                top + mCornerRadius
            ),
            270f,
            90f
        )

        mPath.lineTo(right, bottom - mCornerRadius)
        mPath.arcTo(
            RectF(
                right - mCornerRadius,
                bottom - mCornerRadius,
                right,
                bottom
            ),
            0f,
            90f
        )

        mPath.lineTo(left + mCornerRadius, bottom)
        mPath.arcTo(
            RectF(left, bottom - mCornerRadius, left + mCornerRadius, bottom),
            90f,
            90f
        )

        mPath.lineTo(left, top + mCornerRadius)

        mPath.arcTo(
            RectF(left, top, left + mCornerRadius, top + mCornerRadius),
            180f,
            90f
        )
        mPath.close()
    }

    /**
     * An unknown mArrowLocation matches no branch and leaves mPath as it was; a fresh drawable
     * then stays empty and draws nothing.
     */
    private fun setUpPath() {
        when (mArrowLocation) {
            ARROW_LOCATION_LEFT -> {
                setUpLeftPath()
            }
            ARROW_LOCATION_RIGHT -> {
                setUpRightPath()
            }
            ARROW_LOCATION_TOP -> {
                setUpTopPath()
            }
            ARROW_LOCATION_BOTTOM -> {
                setUpBottomPath()
            }
        }
    }


    override fun draw(canvas: Canvas) {
        // Nothing is drawn before bounds are set, or when a builder returned early on a fresh
        // path.
        if (!hasBoundSet || mPath.isEmpty) return
        mPaint.color = mBubbleColor
        // Example: a color alpha of 204 and setAlpha(128) give 204 * 128 / 255 = 102 after integer
        // division.
        mPaint.alpha = Color.alpha(mBubbleColor) * mAlpha / 255
        canvas.drawPath(mPath, mPaint)
    }

    /**
     * 255 until setAlpha is called.
     */
    private var mAlpha = 255

    override fun setAlpha(alpha: Int) {
        // Only stored; it takes effect at the next draw.
        mAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // The corners and the area beside the arrow are left unpainted, and the fill color may
        // itself be partly transparent.
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * Values for mArrowLocation; the bubble views read integers from the arrowLocation
         * attribute straight into that field.
         */
        const val ARROW_LOCATION_LEFT = 0
        const val ARROW_LOCATION_RIGHT = 1
        const val ARROW_LOCATION_TOP = 2
        const val ARROW_LOCATION_BOTTOM = 3

        /**
         * Values for mArrowAlign; 1 is both the default and center.
         */
        const val ALIGN_CENTER = 1
        const val ALIGN_START = 2
        const val ALIGN_END = 3
    }

    override fun onBoundsChange(bounds: Rect) {
        // The path depends only on the bounds and the public fields at this moment, and this is
        // the only place it is rebuilt.
        hasBoundSet = true
        setUpPath()
    }

}
