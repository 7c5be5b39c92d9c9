package com.cytavel.hitch.business.searchaddress.citywidget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView

/**
 * A city list with an index of section letters along its right edge (an IndexScroller). The
 * index jumps the list to the section it is touched on; with autoHide it shows only while in use.
 * Subclasses set the scroller up in createScroller.
 */
open class CityListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    var autoHide = false
        set(value) {
            field = value
            scroller?.setAutoHide(value)
        }

    private var scroller: IndexScroller? = null

    init {
        createScroller()
    }

    open fun createScroller() {
        setScroller(IndexScroller(context, this).also { it.setAutoHide(autoHide) })
    }

    fun setScroller(scroller: IndexScroller) {
        this.scroller = scroller
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        scroller?.draw(canvas)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (scroller?.onTouchEvent(ev) == true) return true
        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A touch that starts on the index belongs to the index, not to the list's scrolling.
        if (scroller?.contains(ev.x, ev.y) == true) return true
        return super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scroller?.onSizeChanged(w, h)
    }
}
