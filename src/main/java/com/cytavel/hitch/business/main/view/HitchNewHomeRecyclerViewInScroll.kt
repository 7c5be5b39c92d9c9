/*
 * A RecyclerView with a vertical or horizontal mode that, in vertical mode, takes over any drag
 * leaving a small box around the finger's down point. onInterceptTouchEvent records the down
 * position and sets isDownEventIn, which stays set until the owner calls resetTouchDownState.
 * setScrollDirection switches the mode and enables nested scrolling only in horizontal mode.
 * onTouchEvent tracks the last touch position but always returns RecyclerView's own result.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class HitchNewHomeRecyclerViewInScroll @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {


    /**
     * recycler view touch event
     * */
    private var prevX = 0f
    private var prevY = 0f

    /**
     * 在拦截的时候比较滑动方向，做一些兼容
     * 1.是当view在不屏幕内的时候，会上下滑动切换卡片的时候  而  不是沿着view的左右滑动
     * 2.像素问题，有的touch事件虽然move的时候，但是dispatch方向是on intercept 的，so。。。start x == end x
     *  这种情况要统一dealAsDown 的
     * */
    private var prevInterceptDownEventX = 0f
    private var prevInterceptDownEventY = 0f

    init {
        // Starts in line with the default vertical mode, where nested scrolling is off.
        isNestedScrollingEnabled = false
    }

    /**
     * true 需要处理这个 recyclerview touch event
     * */
    fun doYouGiveUpTouchEvent(): Boolean {
        return false
    }

    var isDownEventIn = false
        private set

    /**
     * Both axes must stay within HitchNewHomeScrollView.MOVE_AS_DOWN_TRIGGERVALUE, inclusive, and
     * a move past it on either axis alone counts as a drag.
     */
    private fun isSamePosWithPrevDownEvent(
        prevDownX: Float, prevDownY: Float, ev: MotionEvent
    ): Boolean {
        val diffX = abs(prevDownX - ev.x)
        val diffY = abs(prevDownY - ev.y)

        return diffX <= HitchNewHomeScrollView.MOVE_AS_DOWN_TRIGGERVALUE && diffY <= HitchNewHomeScrollView.MOVE_AS_DOWN_TRIGGERVALUE
    }

    fun resetTouchDownState() {
        isDownEventIn = false
    }

    private var isScrollVertical = true

    fun isVerticalDirection() = isScrollVertical
    fun setScrollDirection(isVertical: Boolean) {
        isScrollVertical = isVertical
        //垂直滑动的时候不需要child view  的滑动事件
        isNestedScrollingEnabled = !isScrollVertical
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                isDownEventIn = true
                prevInterceptDownEventX = it.x
                prevInterceptDownEventY = it.y
            }

            // In vertical mode a small move is left to the default handling; once the finger
            // leaves the box the list intercepts, children receive ACTION_CANCEL and the rest of
            // the gesture goes to onTouchEvent.
            if (it.action == MotionEvent.ACTION_MOVE && isScrollVertical) {
                if (isSamePosWithPrevDownEvent(
                        prevInterceptDownEventX, prevInterceptDownEventY, it
                    )
                ) {
                    return super.onInterceptTouchEvent(ev)
                }

                return true
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The difference is taken before prevY is updated, so it measures movement since the
        // previous event.
        val prevToCurlDiffY = event?.let {
            it.y - prevY
        }

        event?.let {
            prevX = it.x
            prevY = it.y
        }

        prevToCurlDiffY?.let {
            if (event?.action == MotionEvent.ACTION_MOVE) {
                if (isScrollVertical) {
                    if (scrollY == 0) {


                    }
                }

                if (isScrollVertical) {
                    if (scrollY == height) {


                    }
                }
            }
        }

        // Scrolling itself is left entirely to RecyclerView.
        return super.onTouchEvent(event)
    }

}
