package com.cytavel.userbundle.business.unreadmessage.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * A message row whose first child is the content and whose second child is the menu (the delete
 * button) laid out to its right; dragging the row left reveals the menu, and a release past half
 * its width leaves it open.
 */
class MessageSwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /** Told when the user starts a left swipe, or when the menu ends up open. */
    abstract class ExposeSwipeMenu {
        abstract fun onExpose()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var swipeEnable = true
    private var deleteExpose: ExposeSwipeMenu? = null
    private var leftScrollExpose: ExposeSwipeMenu? = null
    private var downX = 0f
    private var lastX = 0f

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) scrollTo(0, 0)
    }

    fun setDeleteExpose(expose: ExposeSwipeMenu) {
        deleteExpose = expose
    }

    fun setLeftScrollExpose(expose: ExposeSwipeMenu) {
        leftScrollExpose = expose
    }

    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            height = maxOf(height, child.measuredHeight)
            if (i == 0) width = child.measuredWidth
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
        // The menu takes the row's height.
        if (childCount > 1) {
            val menu = getChildAt(1)
            menu.measure(MeasureSpec.makeMeasureSpec(menu.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                parent?.requestDisallowInterceptTouchEvent(true)
                if (ev.x < downX) leftScrollExpose?.onExpose()
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = ev.x
            MotionEvent.ACTION_MOVE -> {
                val x = (scrollX + lastX - ev.x).toInt().coerceIn(0, menuWidth)
                scrollTo(x, 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val open = scrollX > menuWidth / 2
                scroller.startScroll(scrollX, 0, (if (open) menuWidth else 0) - scrollX, 0)
                invalidate()
                if (open) deleteExpose?.onExpose()
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }
}
