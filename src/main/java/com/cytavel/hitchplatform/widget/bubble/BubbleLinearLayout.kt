/*
 * A LinearLayout whose background is a BubbleDrawable set up from the BubbleView XML attributes.
 * Construction copies the attributes into the drawable and widens the padding on the arrow side by
 * the arrow depth, so children stay inside the body. onSizeChanged then sizes the drawable to the
 * whole view and installs it as the background. setBubbleDrawable swaps the drawable and moves the
 * extra padding from the old arrow side to the new one.
 */
package com.cytavel.hitchplatform.widget.bubble

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cytavel.hellobikeatlas.R

/**
 * 气泡LinearLayout，支持四个方向的气泡箭头
 */
class BubbleLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Replaced through setBubbleDrawable; its arrow side and depth decide which padding edge
     * carries the extra space.
     */
    private var bubbleDrawable = BubbleDrawable()

    init {
        // Without XML attributes the defaults stay and no arrow padding is added.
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
                mArrowAlign = typeArray.getInt(R.styleable.BubbleView_arrowAlign, mArrowAlign)
            }
            typeArray.recycle()
            // Runs after the attributes are applied, because the padding depends on the final
            // arrow location and depth.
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
        // Undoes fixPadding for the current drawable. It must run before the drawable is replaced,
        // since it reads the old arrow side and depth.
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

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Covers the whole view, so the arrow sits inside the padding added by fixPadding.
        bubbleDrawable.setBounds(0, 0, width, height)
        // A drawable passed to setBubbleDrawable becomes the background right away and again on
        // each size change.
        background = bubbleDrawable
    }

    fun setBubbleDrawable(drawable: BubbleDrawable) {
        revertPadding()
        this.bubbleDrawable = drawable
        fixPadding()
        bubbleDrawable.setBounds(0, 0, width, height)
        background = bubbleDrawable
    }

}
