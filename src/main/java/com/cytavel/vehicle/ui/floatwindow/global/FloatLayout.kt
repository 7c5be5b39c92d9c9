/*
 * A draggable floating container that turns touch gestures into target window coordinates and
 * hands them to positionUpdate, which performs the actual window move. dispatchTouchEvent records
 * the press, starts reporting positions once the finger has moved 8 dp, and on release snaps
 * horizontally to the edge that config.slideDirection selects, optionally through a ValueAnimator.
 * It runs two one-shot tree-observer hooks: the first layout calls layoutCallback and applies
 * config.visibility, and the first pre-draw places the window at config.defaultLocation. The touch
 * fields, the animator and the moving and click flags are shared between touch handling and the
 * move helpers, and moveTo resets them after each move.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.utils.HMUIDisplayHelper

@SuppressLint("ViewConstructor")
internal class FloatLayout(context: Context, private val config: VehicleFloatConfig) : FrameLayout(context),
    ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {
    companion object {
        private const val TAG = "FloatLayout"
    }

    /**
     * Receives window-left and window-top coordinates, each computed as the raw screen touch minus
     * the touch offset inside the view; it is cleared on detach, so no updates follow.
     */
    internal var positionUpdate: ((targetX: Float, targetY: Float) -> Unit)? = null
    internal var layoutCallback: (() -> Unit)? = null

    private var isMoving = false
    /**
     * Set when a running snap animation is cut off by a new press, so that ACTION_UP snaps again
     * even if the finger never passed the threshold.
     */
    private var isAnimCancel = false

    private var screenTouchX = 0f // 记录当前位置的触摸位置
    private var screenTouchY = 0f
    /**
     * Offset of the press inside the view, taken at ACTION_DOWN; subtracting it keeps the grabbed
     * point under the finger.
     */
    private var viewTouchX = 0f // 触摸点相对于视图的位置
    private var viewTouchY = 0f

    private var screenTouchDownX = 0f
    private var screenTouchDownY = 0f
    private val moveThreshold by lazy {HMUIDisplayHelper.dp2px(context, 8)}//触发移动的阈值
    /**
     * Stays true until the drag threshold is passed; while it is true and config.dispatchChild is
     * set, events are forwarded to the children.
     */
    private var isClickAction = true //是否为父类控制的点击事件
    /**
     * Compared at ACTION_UP: a press shorter than 500 ms counts as a click, and a longer one as a
     * long click.
     */
    private var touchTime = System.currentTimeMillis()

    init {
        viewTreeObserver.addOnGlobalLayoutListener(this)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * For example, raw X 300 with the press 40 px inside the view gives a window left of 260.
     */
    private fun getXByTouch(): Float = screenTouchX - viewTouchX
    private fun getYByTouch(): Float = screenTouchY - viewTouchY

    private var moveEdgeAnimator: ValueAnimator? = null

    /**
     * Only acts on an animator that has started, and records the interruption in isAnimCancel.
     */
    private fun cancelAnimation() {
        moveEdgeAnimator?.takeIf { it.isStarted }?.run {
            cancel()
            isAnimCancel = true
            moveEdgeAnimator = null
        }
    }

    /**
     * Fires config.edgeCallback when the window rectangle touches or crosses any screen side, for
     * example x <= 0 or x + width >= the screen width.
     */
    private fun checkEdge(LocationX: Float, LocationY: Float) {
        if (config.edgeCallback != null && context != null && (
                LocationX <= 0 ||
                LocationX + width >= HMUIDisplayHelper.getScreenWidth(context) ||
                LocationY <= 0 ||
                LocationY + height >= HMUIDisplayHelper.getScreenHeight(context)))
        {
            config.edgeCallback?.invoke()
        }
    }

    /**
     * The animated path animates only X, with Y fixed at goalPositionY on every frame, while the
     * other path jumps straight to the goal. The touch state is reset at once, before any
     * animation ends.
     */
    private fun moveTo(
        currentX: Float,
        currentY: Float,
        goalPositionX: Float,
        goalPositionY: Float,
        withAnimation: Boolean
    ) {
        if (withAnimation) {
            cancelAnimation()
            // cancelAnimation may have set the flag, and the new animation has not been
            // interrupted.
            isAnimCancel = false
            var animator = ValueAnimator.ofFloat(currentX, goalPositionX)
            moveEdgeAnimator = animator
            moveEdgeAnimator?.addUpdateListener { animation ->
                positionUpdate?.let {
                    it(animation.animatedValue as Float, goalPositionY)
                }
                // The edge check runs only on the final frame.
                if (animation.animatedFraction >= 1f) {
                    checkEdge(animation.animatedValue as Float, goalPositionY)
                }
            }

            moveEdgeAnimator?.duration = config.slideAnimDuration
            moveEdgeAnimator?.start()

        } else {
            positionUpdate?.invoke(goalPositionX, goalPositionY)
            checkEdge(goalPositionX, goalPositionY)
        }

        viewTouchX = 0f
        viewTouchY = 0f
        screenTouchDownX = 0f
        screenTouchDownY = 0f
        isMoving = false
    }

    private fun moveToEdge(withAnimation: Boolean) {
        moveToEdge(getXByTouch(), getYByTouch(), withAnimation)
    }

    /**
     * With a 1080 px screen, a 200 px width and startX 500, the midpoint is (1080-200)/2 = 440, so
     * mode 0 snaps to 880. Y never changes.
     */
    private fun moveToEdge(startX: Float, startY: Float, withAnimation: Boolean) {
        val screenWidth = HMUIDisplayHelper.getScreenWidth(context)
        // slideDirection：0 吸附到较近的左右边缘，1 吸附左边，2 吸附右边，其他保持横坐标不变
        val destX = when (config.slideDirection) {
            1 -> 0f
            2 -> (screenWidth - width).toFloat()
            0 ->
                if (startX > (screenWidth - width) / 2) (screenWidth - width).toFloat() else 0f
            else -> startX
        }
        moveTo(startX, startY, destX, startY, withAnimation)
    }

    public override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        screenTouchX = event.rawX
        screenTouchY = event.rawY
        // slideDirection 为 3 时不移动
        var needMove: Boolean = config.slideDirection != 3
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                if (needMove) {
                    cancelAnimation()
                }
                touchTime = System.currentTimeMillis()
                screenTouchDownX = screenTouchX
                screenTouchDownY = screenTouchY

                viewTouchX = event.x
                viewTouchY = event.y
                isMoving = false
                isClickAction = true
                " screenTouchX $screenTouchX--- viewTouchX $viewTouchX"
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves inside the threshold return true here, so they are consumed and never
                // reach the children.
                if (!isMoving) {
                    if (Math.abs(screenTouchX - screenTouchDownX) < moveThreshold &&
                        Math.abs(screenTouchY - screenTouchDownY) < moveThreshold) {
                        return true
                    }
                }
                isClickAction = false
                isMoving = true
                " touchX ${getXByTouch()}--- touchy ${getYByTouch()}"
                positionUpdate?.invoke(getXByTouch(), getYByTouch())
            }
            MotionEvent.ACTION_UP -> {
                // After a drag or an interrupted animation the window snaps, animated unless
                // slideDirection is 3, which keeps X unchanged. Otherwise, if the children do not
                // get events themselves, every child receives a synthetic click or long click.
                if (isMoving || isAnimCancel) {
                    moveToEdge(needMove)
                } else if (!config.dispatchChild) {
                    var duration = System.currentTimeMillis() - touchTime < 500//ms
                    (0 until childCount).forEach { index ->
                        if (duration) {
                            getChildAt(index).performClick() //回调点击事件
                        } else {
                            getChildAt(index).performLongClick() //回调长按事件
                        }
                    }
                }
            }
            // Delivered because the window is created with FLAG_WATCH_OUTSIDE_TOUCH.
            MotionEvent.ACTION_OUTSIDE -> {
                config.outsideCallback?.invoke()
            }
        }

        // Any other combination consumes the event here.
        return if (config.dispatchChild && isClickAction) {
            super.dispatchTouchEvent(event) //true使点击事件传回子布局
        } else true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        positionUpdate = null //置空回调释放引用
        cancelAnimation()
    }

    override fun onGlobalLayout() {
        // Removed first so that this body runs only for the first layout.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        layoutCallback?.invoke()
        visibility = config.visibility
    }

    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        val destPos: Pair<Int, Int> = config.defaultLocation
        val x: Float = destPos.first.toFloat()
        val y: Float = destPos.second.toFloat()

        // Mode 3 places the window exactly at defaultLocation; the other modes start there and
        // animate a snap to the edge.
        if (config.slideDirection == 3) {
            moveTo(x, y, x, y, false)
        } else moveToEdge(x, y, withAnimation = true)

        return true //true推进渲染，false停止渲染
    }
}
