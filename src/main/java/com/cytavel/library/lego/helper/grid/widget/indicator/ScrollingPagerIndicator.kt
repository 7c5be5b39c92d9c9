package com.cytavel.library.lego.helper.grid.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The page dots under a paged grid: one dot per page, the current one highlighted; hidden for one page. */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager? = null

    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = invalidate()
    }

    fun attachToPager(pager: ViewPager) {
        this.pager?.removeOnPageChangeListener(listener)
        this.pager = pager
        pager.addOnPageChangeListener(listener)
        visibility = if ((pager.adapter?.count ?: 0) > 1) VISIBLE else GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val pager = pager ?: return
        val count = pager.adapter?.count ?: 0
        if (count <= 1) return
        val radius = height / 2f
        val step = radius * 4
        var x = (width - step * (count - 1)) / 2f
        for (i in 0 until count) {
            dotPaint.color = if (i == pager.currentItem) Color.parseColor("#FF7A00") else Color.parseColor("#E5E5E5")
            canvas.drawCircle(x, radius, radius, dotPaint)
            x += step
        }
    }
}
