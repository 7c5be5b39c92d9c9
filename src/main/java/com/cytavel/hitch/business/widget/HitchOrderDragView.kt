/*
 * Provides a LinearLayout whose chosen child, the touch view, can be dragged vertically between
 * its laid-out position and moveMaxHeight below it. ViewDragHelper captures only that child and
 * clamps its top into that range. While dragging, it sends the listener an alpha that falls
 * linearly from 1 to 0. On release, a child between the two ends settles to whichever end is
 * nearer, with the midpoint as the threshold. The offset is kept in offsetY and re-applied after
 * every layout. Touches above the touch view's top plus the linked view's height are left to other
 * views.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * 可上下拖动收起/展开的布局
 */
class HitchOrderDragView : LinearLayout {

    /**
     * Its height is added to the touch view's top when deciding which touches may start or
     * continue a drag.
     */
    var linkedView: View? = null

    companion object {
        const val TAG = "HitchOrderDragView"
        private const val SCROLL_PERCENT = 0.5f
    }


    private lateinit var dragger: ViewDragHelper

    private var touchView: View? = null

    private var moveMaxHeight: Int = 0

    private var offsetY: Int = 0

    private var listener: OrderDragListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // The sensitivity of 2f makes the helper's touch slop half the platform default, so drags
        // start after less movement.
        dragger = ViewDragHelper.create(this, 2f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return when {
                    touchView == null -> false
                    child === touchView -> true
                    else -> false
                }
            }

            override fun getViewVerticalDragRange(child: View): Int {
                // A positive range lets the helper treat vertical movement past the slop as a
                // drag. The actual limits come from clampViewPositionVertical.
                return 1
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return if (top < 0) {
                    offsetY = 0
                    0
                } else if (top > moveMaxHeight) {
                    offsetY = moveMaxHeight
                    moveMaxHeight
                } else {
                    // Alpha is linear in the offset. With moveMaxHeight 400, a top of 100 gives
                    // alpha 0.75 and a top of 300 gives 0.25.
                    listener?.setAlpha(1 - abs(top.toDouble() / moveMaxHeight))
                    offsetY = top
                    top
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                if (offsetY == 0) {
                    listener?.setAlpha(1.0)
                } else if (offsetY == moveMaxHeight){
                    listener?.setAlpha(0.0)
                } else {
                    // The midpoint decides the snap. With moveMaxHeight 400, a release at 150
                    // settles back to 0 with alpha 1, and a release at 250 settles to 400 with
                    // alpha 0.
                    if (offsetY < moveMaxHeight * SCROLL_PERCENT) {
                        dragger.settleCapturedViewAt(0, 0)
                        invalidate()
                        listener?.setAlpha(1.0)
                    } else {
                        dragger.settleCapturedViewAt(0, moveMaxHeight)
                        invalidate()
                        listener?.setAlpha(0.0)
                    }
                }
            }
        })
    }

    override fun computeScroll() {
        // Passing true defers the callback's idle notification to a later frame. Invalidating
        // again keeps the settle animation stepping each frame until it reports done.
        if (dragger.continueSettling(true)) {
            invalidate()
        }
    }


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            // With no touch view, the threshold is 0, so every touch with positive y reaches the
            // helper. For example, a touch view at top 0 with a linked view 120 tall only lets
            // touches below y 120 start a drag.
            val touchViewTop = touchView?.let { it.top + (linkedView?.height ?: 0) } ?: 0
            if (event.y > touchViewTop) {
                dragger.shouldInterceptTouchEvent(event)
            } else {
                false
            }
        } catch (e: IllegalArgumentException) {
            return false
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        touchView?.let {
            // LinearLayout puts the child back at its laid-out position on every layout, so the
            // stored drag offset is added again here to keep the child where it was left.
            ViewCompat.offsetTopAndBottom(it, offsetY)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            dragger.processTouchEvent(event) // 此处无论是down还是up事件都需要给dragHelper来处理
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // Consuming the event keeps later events of the same gesture flowing to this view, but
        // only for touches below the threshold. When the touch view is missing, the threshold is
        // the linked view's height alone.
        return event.y > (touchView?.top ?: 0) + (linkedView?.height ?: 0)
    }

    /***********************************
     *****      public method         *****
     ***********************************/
    fun setListener(l: OrderDragListener) {
        listener = l
    }

    /**
     * The height sets the drag range. With the default of 0, the view is clamped at its laid-out
     * position and cannot move.
     */
    fun setTouchView(view: View, height: Int = 0) {
        this.touchView = view
        this.moveMaxHeight = height
    }

    fun setTouchViewExpand(expand: Boolean) {
        touchView?.let {
            offsetY = if (expand){
                0
            } else {
                moveMaxHeight
            }
            // Shifting by offsetY minus the current top puts the child's top exactly at offsetY.
            // For example, collapsing from top 0 with moveMaxHeight 400 moves it by 400. The
            // listener is not told of the alpha change.
            ViewCompat.offsetTopAndBottom(it, offsetY - it.top)
        }
    }

    interface OrderDragListener {

        /**
         * Receives 1.0 when the view is fully expanded and 0.0 when fully collapsed, with values
         * between them during a drag.
         */
        fun setAlpha(value: Double)

    }
}
