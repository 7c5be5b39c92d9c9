/*
 * Reports a three-state scroll lifecycle (idle, touch scroll, fling) for a NestedScrollView, and
 * can switch flinging off. A finger down seen in onInterceptTouchEvent marks the view as touched.
 * Up or cancel, seen by both touch paths, clears that mark and arms a 2 ms stop check. Every
 * scroll change made while no finger is down counts as a fling and re-arms the check. Once no
 * finger is down and two checks read the same scrollY, the handler reports idle. Touches inside an
 * optional block view's vertical span are not passed to the base class.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class HitchObservableScrollView : NestedScrollView {

    companion object {
        private const val MSG_SCROLL = 1

        /**
         * 判断惯性运动状态延迟时间，若这段时间内滚动条位置发生了变化，代表还在惯性的作用下滑动，否则代表惯性已停止
         */
        private const val CHECK_SCROLL_STOP_DELAY_MILLIS = 2
    }

    private var mOnScrollListener: OnScrollListener? = null
    private var mIsTouched = false
    private var mScrollState = OnScrollListener.SCROLL_STATE_IDLE

    
    /**
     * Read by fling(). When false, no velocity-driven scroll starts from the base class.
     */
    private var enableFling = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    private fun handleDownEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            log("handleEvent, action = ${ev.action}")
            mIsTouched = true
        }
    }

    /**
     * 处理ACTION_UP/ACTION_CANCEL事件
     *
     * @param ev
     */
    private fun handleUpEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                log("handleEvent, action = ${ev.action}")
                mIsTouched = false
                //启动检查惯性滚动定时
                restartCheckStopTiming()
            }
        }
    }

    private fun log(msg: String) {
    }


    private fun restartCheckStopTiming() {
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS.toLong())
    }


    private fun setScrollState(state: Int) {
        if (mScrollState != state) {
            log(String.format("---- onScrollStateChanged, state: %d --> %d", mScrollState, state))
            mScrollState = state
            mOnScrollListener?.onScrollStateChanged(this, state)
        }
    }


    override fun fling(velocityY: Int) {
        if (enableFling) {
            // Skipping super drops the fling entirely, so the content stops where the finger
            // lifted.
            super.fling(velocityY)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeMessages(MSG_SCROLL)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleDownEvent(ev)
        // Up and cancel are handled here as well as in onTouchEvent, so the touched flag clears
        // even when a child keeps the gesture.
        handleUpEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        log(
            String.format(
                "onScrollChanged, isTouched = %s, l: %d --> %d, t: %d --> %d scrollY: %d",
                mIsTouched, oldl, l, oldt, t, scrollY
            )
        )
        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        } else {
            // Any scroll change with no finger down counts as a fling here, including programmatic
            // scrolls. Re-arming the check keeps idle from being reported until the offset stops
            // moving.
            setScrollState(OnScrollListener.SCROLL_STATE_FLING)
            restartCheckStopTiming()
        }
        // Called after the state update, so a listener reading the state inside onScroll sees the
        // value for this change. The raw old and new offsets are passed through for working out
        // direction.
        mOnScrollListener?.onScroll(this, mIsTouched, l, t, oldl, oldt)
    }


    private var blockView: View? = null

    fun setBlockView(view: View) {
        blockView = view
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Runs before the block test, so lifting a finger inside the blocked band still clears the
        // touched flag and arms the stop check.
        handleUpEvent(ev)
        return if (blockView == null) {
            super.onTouchEvent(ev)
        } else {
            try {
                // The block view's top and bottom are in content coordinates, and subtracting
                // scrollY shifts them into this view's coordinates. For example, with bounds 300
                // to 500 and scrollY 100, touches with y from 201 to 399 are not consumed.
                if ((ev.y) > (blockView!!.top - scrollY) && ev.y < (blockView!!.bottom - scrollY)) {
                    false
                } else {
                    super.onTouchEvent(ev)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // Only IllegalArgumentException is caught here. The event is then reported as not
                // consumed.
                false
            }
        }
    }


    fun setEnableFling(enable: Boolean) {
        enableFling = enable
    }


    fun setOnScrollListener(onScrollListener: OnScrollListener?) {
        mOnScrollListener = onScrollListener
    }


    /**
     * Handler delay刷新消息, 检查惯性滚动是否还在进行
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        // Only reset to this sentinel on going idle, so polling that starts after idle always
        // takes at least two checks.
        private var mLastY = Int.MIN_VALUE
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_SCROLL) {
                val y = scrollY
                log("handleMessage, lastY = $mLastY, y = $y")
                if (!mIsTouched && mLastY == y) {
                    mLastY = Int.MIN_VALUE
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE)
                } else {
                    mLastY = y
                    // Re-arming from inside the callback keeps polling until the touched flag is
                    // clear and the offset holds steady.
                    restartCheckStopTiming()
                }
                return true
            }
            return false
        }
    })

    /**
     * Scroll states are delivered through onScrollStateChanged only on change, while onScroll is
     * delivered on every scroll change.
     */
    interface OnScrollListener {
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
             * 手指离开, 滑动结束、 滚动正在惯性作用下继续进行
             */
            const val SCROLL_STATE_FLING = 2

        }

        /**
         * 滚动状态回调
         *
         * @param view  ScrollView
         * @param scrollState 滚动状态
         */
        fun onScrollStateChanged(view: HitchObservableScrollView, scrollState: Int)

        /**
         * 滚动回调
         *
         * @param view         ScrollView
         * @param isTouchScroll 手指是否正在滚动(ACTION_MOVE)
         * @param l            X轴
         * @param t            Y轴
         * @param oldl         上次X轴, 用于判定滚动方向
         * @param oldt         上次Y轴, 用于判定滚动方向
         */
        fun onScroll(
            view: HitchObservableScrollView,
            isTouchScroll: Boolean,
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        )
    }
}
