/*
 * A text view that paints a BubbleDrawable behind its text, without using it as the background.
 * Construction copies the BubbleView attributes into the drawable, except arrow alignment, which
 * stays at the drawable's default. It also adds the arrow depth to the padding on the arrow side
 * so the text stays in the body. Each onDraw sizes the drawable to the view and fills it before
 * the text is drawn.
 */
package com.cytavel.hitchplatform.widget.bubble

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.hellobikeatlas.R

/**
 * 气泡TextView，支持四个方向的气泡箭头
 */
class BubbleTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var bubbleDrawable = BubbleDrawable()


    init {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleView)
            bubbleDrawable.apply {
                mArrowWidth = typeArray.getDimension(R.styleable.BubbleView_arrowWidth, mArrowWidth)
                mArrowHeight = typeArray.getDimension(R.styleable.BubbleView_arrowHeight, mArrowHeight)
                // 圆角半径属性的索引
                mCornerRadius = typeArray.getDimension(6, mCornerRadius)
                mArrowPositionOffset = typeArray.getDimension(R.styleable.BubbleView_arrowOffset, mArrowPositionOffset)
                mBubbleColor = typeArray.getColor(R.styleable.BubbleView_bubbleColor, mBubbleColor)
                mArrowLocation = typeArray.getInt(R.styleable.BubbleView_arrowLocation, mArrowLocation)
            }
            typeArray.recycle()
            // Runs after the attributes are applied, because the padding uses the final arrow
            // location and depth.
            fixPadding()
        }
    }

    private fun fixPadding() {
        // The depth is truncated to whole pixels, so 6.7 px adds 6.
        val padding = bubbleDrawable.mArrowHeight.toInt()
        when (bubbleDrawable.mArrowLocation) {
            BubbleDrawable.ARROW_LOCATION_LEFT -> {
                setPadding(paddingLeft + padding, paddingTop, paddingRight, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_RIGHT -> {
                setPadding(paddingLeft, paddingTop, paddingRight + padding, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_TOP -> {
                setPadding(paddingLeft, paddingTop + padding, paddingRight, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_BOTTOM -> {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + padding)
            }
        }
    }

    private fun revertPadding() {
        // Undoes fixPadding using the arrow side and depth of the drawable still held.
        val padding = -bubbleDrawable.mArrowHeight.toInt()
        when (bubbleDrawable.mArrowLocation) {
            BubbleDrawable.ARROW_LOCATION_LEFT -> {
                setPadding(paddingLeft + padding, paddingTop, paddingRight, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_RIGHT -> {
                setPadding(paddingLeft, paddingTop, paddingRight + padding, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_TOP -> {
                setPadding(paddingLeft, paddingTop + padding, paddingRight, paddingBottom)
            }
            BubbleDrawable.ARROW_LOCATION_BOTTOM -> {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + padding)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Setting the bounds every frame leads to onBoundsChange, which rebuilds the path whenever
        // the size differs from the last bounds.
        bubbleDrawable.setBounds(0, 0, width, height)
        bubbleDrawable.draw(canvas)
        // The text is drawn after the bubble, so it appears on top.
        super.onDraw(canvas)
    }

    fun setBubbleDrawable(drawable: BubbleDrawable) {
        // Order matters: the old drawable's padding is removed before the new one adds its own.
        // The new drawable gets its bounds at the next onDraw.
        revertPadding()
        this.bubbleDrawable = drawable
        fixPadding()
    }
}
