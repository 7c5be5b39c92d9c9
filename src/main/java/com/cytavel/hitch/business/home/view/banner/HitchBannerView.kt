/*
 * Turns a RecyclerView into a paging banner that snaps to one item at a time and advances by
 * itself. setAdapter attaches a PagerSnapHelper, and a main-thread Handler runs mSmoothScroll
 * every mAutoScrollTime ms (3500 by default); each run moves one item forward and re-arms itself
 * through resetAutoScroll. Touch events cancel the pending run, and lifting the finger re-arms it.
 * Window attach and detach start and stop the timer. When scrolling settles, the scroll listener
 * reports the current position to the page listener.
 */
package com.cytavel.hitch.business.home.view.banner

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class HitchBannerView @JvmOverloads constructor(context:Context, attrs:AttributeSet? = null, defStyle:Int = 0) : RecyclerView(context,attrs,defStyle) {

    private val listener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            // Runs only once the snap has settled. The view is re-aligned on the reported position
            // only when a page listener is set.
            if (newState == SCROLL_STATE_IDLE) {
                if (pageChangeListener != null) {
                    pageChangeListener?.onPageSelected(getCurrentPosition())
                    scrollToPosition(getCurrentPosition())
                }
            }
        }
    }
    private var pageChangeListener:OnPageChangeListener? = null
    private var canAutoScroll = false
    private val mAutoScrollHandler = Handler()
    private var mAutoScrollTime = 0 //毫秒
    /**
     * Example: if position 2 is visible, it smooth-scrolls to 3. If nothing is visible (-1), it
     * jumps to 0 without animation. It always re-arms itself at the end, even with an empty
     * adapter, until auto-scroll is disabled or stopped.
     */
    private val mSmoothScroll = Runnable {
        val adapter = adapter
        if (adapter != null && adapter.itemCount > 0) {
            var current = getCurrentPosition()
            if (current == -1) {
                scrollToPosition(0)
            } else {
                current++
                smoothScrollToPosition(current)
            }
        }
        resetAutoScroll()
    }
    init {
        addOnScrollListener(listener)
        isFocusable = false
        canAutoScroll = true
        mAutoScrollTime = 3500
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // While a finger is down, parents cannot intercept, so an enclosing scroller does not
            // steal horizontal swipes; lifting the finger releases that hold.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
    /**
     * Prefers the first fully visible item and falls back to the first partly visible one during a
     * swipe. Returns 0 if the layout manager is not a LinearLayoutManager, and -1 if no item is
     * visible.
     */
    fun getCurrentPosition(): Int { // 获取当前Recyclerview的位置
        var position = 0
        val layoutManager = layoutManager
        if (layoutManager is LinearLayoutManager) {
            position =
                (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (position == RecyclerView.NO_POSITION) {
                position =
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        }
        return position
    }
    /**
     * True when the view spans the RecyclerView's on-screen horizontal center. Example: a
     * RecyclerView at x=0 with width 1080 has center 540, and a child at x=400 with width 300
     * covers 400..700, so the result is true. Always false when the RecyclerView has no children.
     */
    fun isChildInCenterX(recyclerView: RecyclerView, view: View): Boolean {
        val childCount = recyclerView.childCount
        var flag = false
        val recylerViewLocation = IntArray(2)
        val childViewLocation = IntArray(2)
        recyclerView.getLocationOnScreen(recylerViewLocation)
        val rcenterX = recylerViewLocation[0] + recyclerView.width / 2 // 获得RecyclerView中心X点坐标
        if (childCount > 0) {
            view.getLocationOnScreen(childViewLocation)
            if (childViewLocation[0] <= rcenterX && childViewLocation[0] + view.width >= rcenterX) {
                flag = true
            }
        }
        return flag
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resetAutoScroll()
    }

    /**
     * Stopping here keeps the runnable from re-posting itself after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Any event that reaches interception cancels the pending advance, so the timer cannot
        // move the banner mid-gesture.
        stopAutoScroll()
        when (e.action) {
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        stopAutoScroll()
        when (e.action) {
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // Only ACTION_UP re-arms the timer, with a full delay counted from release.
                resetAutoScroll()
            }
        }
        // Exceptions from the base touch handling are printed and the event is reported as
        // unhandled instead of being rethrown.
        return try {
            super.onTouchEvent(e)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun resetAutoScroll() {
        if (canAutoScroll) {
            // Removing the pending run first keeps at most one scheduled advance. When auto-scroll
            // is disabled, this only clears what is pending.
            mAutoScrollHandler.removeCallbacks(mSmoothScroll)
            mAutoScrollHandler.postDelayed(mSmoothScroll, mAutoScrollTime.toLong())
        } else {
            stopAutoScroll()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter != null) {
            // Attaching the snap helper sets onFlingListener, so later setAdapter calls skip a
            // second attach. A null adapter is ignored and keeps the current one.
            if (onFlingListener == null) PagerSnapHelper().attachToRecyclerView(this)
            super.setAdapter(adapter)
        }
    }
    fun setAutoScrollTime(time: Int){
        // Takes effect at the next resetAutoScroll; an already posted run keeps its old delay.
        mAutoScrollTime = time
    }
    fun setCanAutoScroll(auto: Boolean){
        // Neither starts nor cancels the timer. After it is set to false, one pending advance can
        // still run and then stops re-arming.
        canAutoScroll = auto
    }
    fun setOnPageChangeListener(listener: OnPageChangeListener){
        pageChangeListener = listener
    }
    fun stopAutoScroll() {
        // Leaves canAutoScroll unchanged, so a later touch-up or window attach starts the timer
        // again.
        mAutoScrollHandler.removeCallbacks(mSmoothScroll)
    }

    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }
}
