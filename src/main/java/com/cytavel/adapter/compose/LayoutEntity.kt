/*
 * Holds the settings for one section (layout type, grid column count, image resource, paddings,
 * margins and gaps) and turns them into a vlayout LayoutHelper in createLayoutHelper. The setters
 * only write fields, and createLayoutHelper copies the current values into a new helper, so later
 * changes do not reach a helper already built. Each LayoutType picks a helper class and applies a
 * different subset of the settings.
 */
package com.cytavel.adapter.compose

import android.graphics.Color
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.adapter.compose.widget.ImageLinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeLayoutHelper

/**
 * gridCount is read by GRID and HEADER_GRID, imageRes only by IMAGE_LINEAR.
 */
open class LayoutEntity(
    val layoutType: LayoutType = LayoutType.LINEAR,
    val gridCount: Int = 0,
    var imageRes: Int = 0
) {

    var paddingLeft: Int = 0

    var paddingRight: Int = 0

    var paddingTop: Int = 0

    var paddingBottom: Int = 0

    var marginLeft: Int = 0

    var marginRight: Int = 0

    /**
     * Top and bottom margins default to DpUtils.dp2px(10f); every other spacing defaults to 0.
     */
    var marginTop: Int = DpUtils.dp2px(10f)

    var marginBottom: Int = DpUtils.dp2px(10f)

    /**
     * hGap and vGap are applied only by HEADER_GRID.
     */
    var hGap: Int = 0

    var vGap: Int = 0

    open fun createLayoutHelper(): LayoutHelper = when (layoutType) {
        LayoutType.LINEAR -> SafeLayoutHelper().apply {
            setMarginTop(this@LayoutEntity.marginTop)
            setMarginBottom(this@LayoutEntity.marginBottom)
            setMarginLeft(this@LayoutEntity.marginLeft)
            setMarginRight(this@LayoutEntity.marginRight)
            setPaddingTop(this@LayoutEntity.paddingTop)
            setPaddingBottom(this@LayoutEntity.paddingBottom)
            setPaddingLeft(this@LayoutEntity.paddingLeft)
            setPaddingRight(this@LayoutEntity.paddingRight)
        }
        // GRID and SIMPLE apply padding only; margins and gaps are not passed on. GRID passes
        // gridCount as is, including the default 0.
        LayoutType.GRID -> GridLayoutHelper(gridCount).apply {
            setPaddingTop(this@LayoutEntity.paddingTop)
            setPaddingBottom(this@LayoutEntity.paddingBottom)
            setPaddingLeft(this@LayoutEntity.paddingLeft)
            setPaddingRight(this@LayoutEntity.paddingRight)
        }
        LayoutType.SIMPLE -> SingleLayoutHelper().apply {
            setPaddingTop(this@LayoutEntity.paddingTop)
            setPaddingBottom(this@LayoutEntity.paddingBottom)
            setPaddingLeft(this@LayoutEntity.paddingLeft)
            setPaddingRight(this@LayoutEntity.paddingRight)
        }
        // Same margins and padding as LINEAR, plus a white background and the imageRes image.
        LayoutType.IMAGE_LINEAR -> ImageLinearLayoutHelper().apply {
            setBgColor(Color.WHITE)
            setImage(this@LayoutEntity.imageRes)
            setMarginTop(this@LayoutEntity.marginTop)
            setMarginBottom(this@LayoutEntity.marginBottom)
            setMarginRight(this@LayoutEntity.marginRight)
            setMarginLeft(this@LayoutEntity.marginLeft)
            setPaddingTop(this@LayoutEntity.paddingTop)
            setPaddingBottom(this@LayoutEntity.paddingBottom)
            setPaddingLeft(this@LayoutEntity.paddingLeft)
            setPaddingRight(this@LayoutEntity.paddingRight)
        }
        LayoutType.STICKY -> StickyLayoutHelper().apply {
            setMarginTop(this@LayoutEntity.marginTop)
            setMarginBottom(this@LayoutEntity.marginBottom)
            setMarginRight(this@LayoutEntity.marginRight)
            setMarginLeft(this@LayoutEntity.marginLeft)
            setPaddingTop(this@LayoutEntity.paddingTop)
            setPaddingBottom(this@LayoutEntity.paddingBottom)
            setPaddingLeft(this@LayoutEntity.paddingLeft)
            setPaddingRight(this@LayoutEntity.paddingRight)
        }
        // A gridCount of 0 is replaced by 1 here and in the span lookup, so the first item then
        // spans the single column.
        LayoutType.HEADER_GRID -> GridLayoutHelper(if (gridCount == 0) 1 else gridCount).apply {
            this.setPadding(
                this@LayoutEntity.paddingLeft,
                this@LayoutEntity.paddingTop,
                this@LayoutEntity.paddingRight,
                this@LayoutEntity.paddingBottom
            )
            setMargin(
                this@LayoutEntity.marginLeft,
                this@LayoutEntity.marginTop,
                this@LayoutEntity.marginRight,
                this@LayoutEntity.marginBottom
            )
            setHGap(this@LayoutEntity.hGap)
            setVGap(this@LayoutEntity.vGap)
            setAutoExpand(false)
            // the first item of the section spans the whole row
            setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // startPosition is the section's first position within the whole list, so with
                    // gridCount 3 the first item spans 3 columns and the following items fill rows
                    // of three.
                    return if (position == startPosition) (if (gridCount == 0) 1 else gridCount) else 1
                }
            })
        }
    }

    /**
     * Each combined setter delegates to its horizontal and vertical halves, e.g. setPadding(8)
     * sets all four paddings to 8.
     */
    open fun setPadding(padding: Int) {
        setHorizontalPadding(padding)
        setVerticalPadding(padding)
    }

    open fun setHorizontalPadding(padding: Int) {
        paddingLeft = padding
        paddingRight = padding
    }

    open fun setVerticalPadding(padding: Int) {
        paddingTop = padding
        paddingBottom = padding
    }

    open fun setMargin(margin: Int) {
        setVerticalMargin(margin)
        setHorizontalMargin(margin)
    }

    open fun setHorizontalMargin(margin: Int) {
        marginLeft = margin
        marginRight = margin
    }

    open fun setVerticalMargin(margin: Int) {
        marginTop = margin
        marginBottom = margin
    }
}
