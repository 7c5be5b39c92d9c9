/*
 * Adds scroll-state reporting and a touch-blocking band to NestedScrollView. A finger down seen in
 * onInterceptTouchEvent marks the view as touched, and onScrollChanged then reports touch
 * scrolling. A fling from the GestureDetector reports a fling up or down by its vertical velocity.
 * On lift or cancel, the handler polls scrollY every 80 ms until it reads the same value twice
 * with no finger down, then reports idle. When a block view is set, touches inside its vertical
 * span skip normal handling, so the content does not scroll from them.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class HitchNestedScrollView : NestedScrollView {



    /**
     * Receives the current scroll offsets after every scroll change, whatever the scroll state.
     */
    interface OnScrollChangeListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int)
    }

    /**
     * Receives scrollState as one of the SCROLL_STATE_* constants in the companion, once per
     * actual change.
     */
    interface OnScrollStateChangedListener {
        fun onScrollStateChanged(view: HitchNestedScrollView, scrollState: Int)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    companion object {
        /**
         * 滚动停止
         */
        const val SCROLL_STATE_IDLE = 0

        /**
         * 手指正在滑动
         */
        const val SCROLL_STATE_TOUCH_SCROLL = 1

        /**
         * 手指离开, 滑动结束, 滚动正在惯性作用下继续进行
         */
        const val SCROLL_STATE_FLING_DOWN = 2

        // Reported when the fling velocity is zero or negative, which is the finger moving up the
        // screen.
        const val SCROLL_STATE_FLING_UP = 3
    }

    /**
     * 判断惯性运动状态延迟时间，若这段时间内滚动条位置发生了变化，代表还在惯性的作用下滑动，否则代表惯性已停止
     */
    private val CHECK_SCROLL_STOP_DELAY_MILLIS = 80
    private val MSG_SCROLL = 1

    /**
     * Holds at most one listener at a time; each setter call replaces the previous one.
     */
    private var onScrollChangeListener: OnScrollChangeListener? = null

    private var onScrollStateChangedListener: OnScrollStateChangedListener? = null



    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and cleared on ACTION_UP or ACTION_CANCEL. While
     * it is true, the stop check keeps re-arming instead of going idle.
     */
    private var mIsTouched = false

    /**
     * Starts at idle. It is compared in setScrollState so that listeners only hear real
     * transitions.
     */
    private var mScrollState = SCROLL_STATE_IDLE

    private var blockView: View? = null


    /**
     * Handler delay刷新消息, 检查惯性滚动是否还在进行
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {

        // This sentinel is reset after each return to idle, so the first check after that re-arms
        // rather than matching the current offset. For example, reads of 500 at 80 ms and 500 at
        // 160 ms give idle on the second check.
        private var mLastY = Int.MIN_VALUE

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_SCROLL) {
                val y = scrollY
                if (!mIsTouched && mLastY == y) {
                    mLastY = Int.MIN_VALUE
                    setScrollState(SCROLL_STATE_IDLE)
                } else {
                    mLastY = y
                    // A moving offset or a finger still down re-arms the check, so polling
                    // continues every 80 ms until both conditions clear.
                    restartCheckStopTiming()
                }
                return true
            }
            return false
        }
    })


    /**
     * Gesture, 用于监听ACTION_FLING事件, 并处理
     */
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A positive velocityY means the finger is moving down the screen. For example,
            // velocity 1200 gives FLING_DOWN and velocity -1200 gives FLING_UP.
            setScrollState(if (velocityY > 0) SCROLL_STATE_FLING_DOWN else SCROLL_STATE_FLING_UP)
            restartCheckStopTiming()
            // The return value is discarded in onTouchEvent; the scroll itself is still driven by
            // super.onTouchEvent.
            return false
        }
    })


    private fun handleDownEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mIsTouched = true
        }
    }


    /**
     * 处理ACTION_UP/ACTION_CANCEL事件
     * @param ev
     */
    private fun handleUpEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                mIsTouched = false
                //启动检查惯性滚动定时
                restartCheckStopTiming()
            }
        }
    }


    /**
     * 启动检查惯性滚动定时
     */
    private fun restartCheckStopTiming() {
        // Removing the pending message first keeps only one check queued, so repeated calls push
        // the deadline back rather than stacking up checks.
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS.toLong())
    }

    /**
     * 设置当前的滚动状态
     * @param state
     */
    private fun setScrollState(state: Int) {
        if (mScrollState != state) {
            mScrollState = state
            // The listener is called synchronously on the calling thread, which is the main looper
            // for both the touch path and the handler path.
            onScrollStateChangedListener?.onScrollStateChanged(this, state)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the queued check stops the handler from reading scrollY or notifying listeners
        // after the view leaves the window.
        mHandler.removeMessages(MSG_SCROLL)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        handleDownEvent(ev!!)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A scroll change with no finger down leaves the state unchanged here. After a fling, it stays
     * at the fling value until the handler reports idle.
     */
    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        onScrollChangeListener?.onScrollChanged(scrollX, scrollY)
        if (mIsTouched) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL)
        }

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (blockView == null) {
                handleUpEvent(ev)
                detector.onTouchEvent(ev)
                // The last expression is the return value, so the base class decides whether the
                // gesture is consumed.
                super.onTouchEvent(ev)
            } else {
                // The block view's bounds are in content coordinates, and subtracting scrollY
                // moves them into this view's coordinates. For example, with top 300, bottom 500
                // and scrollY 100, touches with y between 200 and 400 are swallowed. mIsTouched
                // stays true only while the finger moves, and the stop check is re-armed.
                if ((ev.y) > (blockView!!.top - scrollY) && ev.y < (blockView!!.bottom - scrollY)) {
                    mIsTouched = ev.action == MotionEvent.ACTION_MOVE
                    restartCheckStopTiming()
                    false
                } else {
                    handleUpEvent(ev)
                    detector.onTouchEvent(ev)
                    super.onTouchEvent(ev)
                }

            }
        } catch (e: Exception) {
            // Any exception during touch handling is swallowed, and the event is reported as not
            // consumed.
            false
        }
    }

    /**
     * Only the block view's top and bottom are read, on each touch event. They are compared
     * against the touch y in this view's own coordinates.
     */
    fun setBlockView(view: View) {
        blockView = view
    }

    fun setOnScrollChangeListener(onScrollChangeListener: OnScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener
    }

    fun setOnScrollStateChangedListener(onScrollStateChangedListener: OnScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener
    }
}
