/*
 * Lays out exactly two children, either side by side or stacked, and picks the mode on each
 * measure pass. onMeasure measures both children and checks whether their widths plus a gap fit
 * the available width. It stores the answer in isSingleLine, which onLayout then reads, so each
 * layout depends on the measure pass before it. With any other child count, measuring falls back
 * to ViewGroup's default and layout positions nothing.
 */
package com.cytavel.vehicle.ui.drivervip.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import com.cytavel.vehicle.ui.utils.dp

class TieSalePriceContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        // 视图之间的最小间距
        private val HORIZONTAL_MARGIN = 8.dp
        // 单行模式下，右侧视图与底部的间距
        private val SINGLE_LINE_MARGIN_BOTTOM = 6.dp
        // 多行模式下，第二个视图向上收回的间距
        private val MULTI_LINE_MARGIN_TOP = 6.dp
    }

    /**
     * Written only by onMeasure and read only by onLayout.
     */
    private var isSingleLine = false

    private fun canDisplayInSingleLine(
        leftView: View?,
        rightView: View?,
        @Px totalWidth: Int
    ): Boolean {
        val leftWidth = leftView?.measuredWidth ?: 0
        val rightWidth = rightView?.measuredWidth ?: 0
        // Example: at density 2 the gap is 16px, so widths 200 and 100 fit in 320 (316 <= 320) but
        // not in 300.
        return leftWidth + rightWidth + HORIZONTAL_MARGIN <= totalWidth
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount != 2) return
        val left = getChildAt(0)
        val right = getChildAt(1)
        // Holds the container's measured height; in single-line mode the right child's bottom sits
        // 6dp above it.
        val viewWidth = measuredHeight
        if (isSingleLine) {
            left?.layout(0, 0, left.measuredWidth, left.measuredHeight)
            right?.layout(
                left.measuredWidth + HORIZONTAL_MARGIN,
                viewWidth - right.measuredHeight - SINGLE_LINE_MARGIN_BOTTOM,
                left.measuredWidth + right.measuredWidth + HORIZONTAL_MARGIN,
                viewWidth - SINGLE_LINE_MARGIN_BOTTOM
            )
        } else {
            left?.layout(0, 0, left.measuredWidth, left.measuredHeight)
            // The right child starts 6dp above the left child's bottom, so the two overlap, while
            // the measured height is still the plain sum of both heights.
            right?.layout(
                0,
                left.measuredHeight - MULTI_LINE_MARGIN_TOP,
                right.measuredWidth,
                left.measuredHeight + right.measuredHeight - MULTI_LINE_MARGIN_TOP
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount != 2) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val left = getChildAt(0)
        val right = getChildAt(1)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthSpace = MeasureSpec.getSize(widthMeasureSpec)
        // The spec size is used whatever its mode, both for this check and as the width this view
        // reports.
        isSingleLine = canDisplayInSingleLine(left, right, widthSpace)
        val viewHeight = if (isSingleLine) {
            maxOf((left?.measuredHeight ?: 0), (right?.measuredHeight ?: 0))
        } else {
            (left?.measuredHeight ?: 0) + (right?.measuredHeight ?: 0)
        }
        setMeasuredDimension(widthSpace, viewHeight)
    }
}
