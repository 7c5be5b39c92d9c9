/*
 * Makes a ScrollView that scrolls normally until its position reaches triggerAnimFinishHeight,
 * then locks itself and forwards further vertical finger movement to the attached
 * HitchNewHomeRecyclerView, unlocking when that list is dragged back to offset 0. overScrollBy
 * filters the ScrollView's own drag and fling movement: it turns the position into a 0..1
 * transition progress, fires the trigger and theme callbacks, and clamps the scroll at the finish
 * height when it locks. onTouchEvent carries drags while locked and adds a fling-like
 * smoothScrollBy on release. onInterceptTouchEvent decides per gesture whether nested
 * HitchNewHomeRecyclerViewInScroll children keep the touch. Both thresholds come from the height
 * of driver_order_area, read after each layout.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ScrollView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import kotlin.math.abs

/**
 * 首页滚动容器：向上滚动到 triggerAnimFinishHeight 后锁定自身滚动，之后的手势改为滚动 attachRecycleView；
 * 在 triggerAnimStartHeight ～ triggerAnimFinishHeight 之间滚动时回调过渡动画进度。
 */
class HitchNewHomeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Runs after onLayout has recomputed the trigger heights, so listeners can read the new
     * thresholds.
     */
    private var onLayoutChangeCallback: (() -> Unit)? = null
    private var animationThemeSwitchCallback: ((lightTheme: Boolean) -> Unit)? = null
    /**
     * Called with (true, true) when scrolling enters the transition zone, (false, false) when it
     * leaves below triggerAnimStartHeight, and (false, true) when it leaves past
     * triggerAnimFinishHeight or the view locks.
     */
    private var animationTriggerCallback: ((trigger: Boolean, anim: Boolean) -> Unit)? = null
    private var onAnimationValueCallback: ((value: Float) -> Unit)? = null
    /**
     * Receives the finger delta (previous y minus current y, positive when moving up) forwarded to
     * the attached list while locked, only for moves of at least 2dp.
     */
    private var onAttachRecyclerViewScrollCallback: ((dragY: Float) -> Unit)? = null
    private var onScrollCallback: ((y: Int) -> Unit)? = null
    private var attachRecycleView: HitchNewHomeRecyclerView? = null


    // 过渡动画开始的滚动位置
    private var triggerAnimStartHeight = 0
    // 动画结束  triggerAnimStartHeight ～ triggerAnimFinishHeight = 0.0 ～ 1.0
    private var triggerAnimFinishHeight = 0

    // 记录跟HitchNewHomeRecyclerView 上一次事件touch点位置
    private var prevEventY = 0f
    // 内容区域向上滚动过预设距离标识，true = 不可再滚动
    private var lockHomeScroll = false
    // 是否处于过渡动画区间
    private var isAnimTriggered = false
    // 记录上一次渐变值
    private var prePercent = 0.0f
    // 记录上一次ScrollView 位移
    private var prevScrollY = 0
    // 恢复滚动前位置
    private var restorePrevScrollY = 0

    /**
     * When true, the finish height gets an extra 10dp.
     */
    private var isPlatformEntry = false

    /**
     * Last measured driver_order_area height; thresholds are recomputed only when this changes.
     */
    private var prevDriverOrderHeight = 0


    // 触摸点标识
    private var mTouchX: Float = 0f
    /**
     * Last touch point seen by onInterceptTouchEvent; the MOVE branch measures per-event deltas
     * against it, not distances from the DOWN point.
     */
    private var mTouchY: Float = 0f

    // 内部可滚动的子view
    private val subScrollViews = mutableListOf<HitchNewHomeRecyclerViewInScroll>()
    // 当前触发touchDown的子view
    private var currentTouchDownSubScrollView: HitchNewHomeRecyclerViewInScroll? = null
    // 记录滚动位移
    private var xDiff: Float = 0f
    /**
     * Horizontal and vertical movement since the previous intercepted event, compared against the
     * touch slop to detect a mostly vertical drag.
     */
    private var yDiff: Float = 0f

    // 是否拦截移动事件
    private var isInterruptedMoveEvent = true

    // 上次触摸屏幕的坐标点
    private var prevInterceptDownEventX = 0f
    private var prevInterceptDownEventY = 0f
    /**
     * True only between a DOWN and the first MOVE, so the lookup of which sub view took the DOWN
     * runs once per gesture.
     */
    private var isPrevDownEvent = false

    /**
     * Set on ACTION_UP after a locked drag; the next DOWN is then not intercepted, so a tap can
     * stop the list's fling. mainHandler clears it after 3000 ms.
     */
    private var forceNotInterceptTouchDownEvent = false

    // 上次子recycle view滑动时的位置
    private var firstSubScrollEventY = 0f
    /**
     * Start point and time used to measure release speed; reset on DOWN and whenever prevEventY is
     * -1, so after locking they mark where forwarded scrolling began.
     */
    private var firstSubScrollEventTime = 0L

    /**
     * How far the attached list has scrolled, in px, never below 0. It is synced from
     * recyclerViewVerticalOffset on each DOWN, and reaching 0 while dragging down is what unlocks
     * this view.
     */
    private var attachScrollY = 0

    /**
     * Bound to the main looper, so the delayed clear of forceNotInterceptTouchDownEvent runs on
     * the UI thread.
     */
    private var mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_FORCE_NOT_INTERCEPTED_TOUCHDOWN) {
                forceNotInterceptTouchDownEvent = false
            }
        }
    }

    // 手指离开屏幕后触发recycleview自动滑动一段
    private fun autoScrollAfterSubScrollTouchUp(yPosition: Float) {
        // Positive when the finger moved down, negative when it moved up.
        val scrollY = yPosition - firstSubScrollEventY
        val scrollTime = SystemClock.elapsedRealtime() - firstSubScrollEventTime
        // 滑动距离短或速度慢时不自动滚动
        val speed = abs(scrollY) / scrollTime
        // Continues only for a quick flick (over 100 px in under 150 ms) or a speed of at least
        // 2.5 px/ms. Example: 300 px in 100 ms passes; 120 px in 200 ms (0.6 px/ms) returns.
        if ((!(abs(scrollY) > 100 && scrollTime < 150)) && speed < 2.5f) {
            return
        }
        // 按滑动速度计算自动滚动距离
        val autoScrollTime = scrollTime * 0.6f
        // Distance grows with speed. Example: 300 px up in 100 ms gives autoScrollTime 60 and 300
        // / 60 = 5, so 5 times 100dp in px, scrolled forward.
        var autoScrollY = abs(scrollY) / autoScrollTime * dpToPxInt(100)
        if (scrollY > 0) {
            autoScrollY = -autoScrollY
        }
        val autoScrollYInt = autoScrollY.toInt()
        attachScrollY += autoScrollYInt
        // Kept at 0 or above, matching the list's lowest offset.
        if (attachScrollY < 0) {
            attachScrollY = 0
        }

        // A downward fling that reaches the list's top unlocks this view, so the next drag scrolls
        // the ScrollView again.
        if (attachScrollY == 0 && autoScrollY < 0) {
            lockHomeScroll = false
            attachScrollY = 0
        }
        attachRecycleView?.smoothScrollBy(0, autoScrollYInt)
    }

    // 手指接触和离开屏幕的触点不应判定为整体移动手势，而是单点点击
    private fun isSamePosWithPrevDownEvent(prevDownX: Float, prevDownY: Float, ev: MotionEvent): Boolean {
        // Both axes must stay within MOVE_AS_DOWN_TRIGGERVALUE (5dp) of the DOWN point to count as
        // the same spot.
        val xDiff = abs(prevDownX - ev.x)
        val yDiff = abs(prevDownY - ev.y)
        return (xDiff <= MOVE_AS_DOWN_TRIGGERVALUE && yDiff <= MOVE_AS_DOWN_TRIGGERVALUE)
    }

    fun addSubScrollView(view : HitchNewHomeRecyclerViewInScroll) {
        subScrollViews.add(view)
    }

    fun initByEntrance(isPlatform: Boolean) {
        this.isPlatformEntry = isPlatform
    }

    // 外部控制是否拦截处理移动事件的接口
    fun interruptMoveEvent(interrupted: Boolean) {
        this.isInterruptedMoveEvent = interrupted
    }

    /**
     * Decides whether this view takes over a gesture. DOWN resets per-gesture state. MOVE gives
     * way to a nested child that keeps the touch, treats tiny movements as a tap, and intercepts
     * mostly vertical drags.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let{

            if (ev.action == MotionEvent.ACTION_DOWN) {
                mTouchX = ev.x
                mTouchY = ev.y
                // 清理
                currentTouchDownSubScrollView = null
                subScrollViews.forEach {
                    it.resetTouchDownState()
                }
                prevInterceptDownEventX = ev.x
                prevInterceptDownEventY = ev.y
                isPrevDownEvent = true

                mainHandler.removeMessages(MSG_FORCE_NOT_INTERCEPTED_TOUCHDOWN)

                // Re-syncs the tracked offset with the list, since the list may have moved by
                // fling or code since the last gesture.
                attachRecycleView?.let { recyclerView ->
                    attachScrollY = recyclerView.recyclerViewVerticalOffset
                }

                if (forceNotInterceptTouchDownEvent) {
                    forceNotInterceptTouchDownEvent = false
                    // super still runs so ScrollView records the DOWN, but returning false leaves
                    // the gesture with the children.
                    super.onInterceptTouchEvent(ev)
                    return false
                }
            }

            if (ev.action == MotionEvent.ACTION_MOVE) {
                val moveDownX = prevInterceptDownEventX
                val moveDownY = prevInterceptDownEventY

                xDiff = abs(ev.x - mTouchX)
                yDiff = abs(ev.y - mTouchY)
                mTouchX = ev.x
                mTouchY = ev.y

                // 一次MOVE手势只check一次手势发生区域
                if (isPrevDownEvent &&  currentTouchDownSubScrollView == null) {
                    // Uses the first registered sub view that reports the DOWN landed inside it.
                    for (subScrollView in subScrollViews) {
                        if (subScrollView.isDownEventIn) {
                            currentTouchDownSubScrollView = subScrollView
                            break
                        }
                    }
                }
                isPrevDownEvent = false


                // 是否放弃touch事件，放弃不需要考虑手势穿透
                val currentTouchDownSubScrollView = currentTouchDownSubScrollView
                // A child that keeps the touch and scrolls vertically gets every MOVE; a
                // horizontal one leaves the choice to ScrollView's default logic.
                if (currentTouchDownSubScrollView != null && !currentTouchDownSubScrollView.doYouGiveUpTouchEvent()) {
                    // 竖直滑动的子view不拦截，其余交给ScrollView默认处理
                    return if (!currentTouchDownSubScrollView.isVerticalDirection()) super.onInterceptTouchEvent(ev) else false
                }


                // 位移未超过阈值时按默认逻辑处理
                if (isSamePosWithPrevDownEvent(moveDownX, moveDownY, ev)) {
                    return super.onInterceptTouchEvent(ev)
                }


                if (isInterruptedMoveEvent) {
                    // Intercepts only when the vertical step exceeds the paging touch slop and is
                    // more than twice the horizontal step. Example: yDiff 40, xDiff 15 intercepts;
                    // yDiff 40, xDiff 25 does not.
                    if (yDiff > mTouchSlop && yDiff / 2 > xDiff) {
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Posted so the child heights are final. Any exception from the lookup is swallowed and
        // leaves the previous thresholds unchanged.
        post {
            try {
                if (prevDriverOrderHeight != findViewById<View>(R.id.driver_order_area).height) {
                    prevDriverOrderHeight = findViewById<View>(R.id.driver_order_area).height
                    if (isPlatformEntry) {
                        // Finish height is the order area height plus the tab height (36.5dp),
                        // plus 10dp on platform entry. The start height is the order area height
                        // minus 20dp, so progress runs over about 56.5dp of scrolling, or 66.5dp
                        // on platform entry.
                        triggerAnimFinishHeight =
                            findViewById<View>(R.id.driver_order_area).height + PAX_SWITCH_TAB_HEIGHT + dpToPxInt(10)
                        triggerAnimStartHeight = findViewById<View>(R.id.driver_order_area).height - EMPTY_AREA_HEIGHT
                    } else {
                        triggerAnimFinishHeight =
                            findViewById<View>(R.id.driver_order_area).height + PAX_SWITCH_TAB_HEIGHT
                        triggerAnimStartHeight = findViewById<View>(R.id.driver_order_area).height - EMPTY_AREA_HEIGHT
                    }
                    onLayoutChangeCallback?.invoke()
                }
            } catch (e: Exception) {
                // 布局异常时忽略
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollCallback?.invoke(t)

    }

    /**
     * While locked, ScrollView itself does not move, because overScrollBy passes zero deltas. Each
     * MOVE or UP delta is instead applied to the attached list with scrollBy, and attachScrollY
     * follows it. Example: prevEventY 500, ev.y 470 gives scrollY 30, so the list scrolls 30 px
     * forward.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    prevEventY = ev.y
                    firstSubScrollEventY = ev.y
                    firstSubScrollEventTime = SystemClock.elapsedRealtime()
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    // -1 means no baseline yet, which happens right after locking or after an UP.
                    // The first event after that only sets the baseline and moves nothing.
                    if (prevEventY == -1f) {
                        prevEventY = ev.y
                        firstSubScrollEventY = ev.y
                        firstSubScrollEventTime = SystemClock.elapsedRealtime()
                    }
                    if (lockHomeScroll) {
                        val scrollY = prevEventY - ev.y
                        val scrollYInt = scrollY.toInt()
                        attachScrollY += scrollYInt
                        if (attachScrollY < 0) {
                            attachScrollY = 0
                        }
                        val attachRecycleView = attachRecycleView
                        if (attachRecycleView != null) {
                            // Unlocks once the list is back at offset 0 and the finger moves down.
                            if (attachScrollY == 0 && scrollY < 0) {
                                lockHomeScroll = false
                                attachScrollY = 0
                            }
                            if (abs(scrollY) >= dpToPxInt(2)) {
                                onAttachRecyclerViewScrollCallback?.invoke(scrollY)
                            }
                            attachRecycleView.scrollBy(0, scrollYInt)

                            if (ev.action == MotionEvent.ACTION_UP) {
                                autoScrollAfterSubScrollTouchUp(ev.y)
                                // Blocks interception of the next DOWN for 3 s, or until a later
                                // DOWN consumes the flag, so a tap can reach the flinging list.
                                forceNotInterceptTouchDownEvent = true
                                mainHandler.sendEmptyMessageDelayed(MSG_FORCE_NOT_INTERCEPTED_TOUCHDOWN, 3000)
                            }
                        }

                    }
                    prevEventY = ev.y



                    if (ev.action == MotionEvent.ACTION_UP) {
                        // Clears the baseline so a new gesture starts fresh even if DOWN never
                        // reaches this method.
                        prevEventY = -1f
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        // tempDeltaY is the scroll position this step would reach.
        val tempDeltaY = scrollY + deltaY
            if (!lockHomeScroll) {
                // 执行视觉动画
                if (prePercent == 0f) {
                    if (tempDeltaY >= triggerAnimStartHeight && deltaY > 0 && !isAnimTriggered) {
                        isAnimTriggered = true
                        animationTriggerCallback?.invoke(true, true)
                    }

                    if ((tempDeltaY < triggerAnimStartHeight) && deltaY < 0 && isAnimTriggered) {
                        isAnimTriggered = false
                        animationTriggerCallback?.invoke(false, false)
                    }
                } else if (prePercent == 1.0f) {
                    if (tempDeltaY <= triggerAnimFinishHeight && deltaY < 0 && !isAnimTriggered) {
                        isAnimTriggered = true
                        animationTriggerCallback?.invoke(true, true)
                    }
                    if (tempDeltaY > triggerAnimFinishHeight && deltaY > 0 && isAnimTriggered) {
                        isAnimTriggered = false
                        animationTriggerCallback?.invoke(false, true)
                    }
                }
                if (isAnimTriggered) {
                    // Linear progress between the two heights. Example: start 580, finish 710,
                    // target 645 gives 65 / 130 = 0.5.
                    var percent = (tempDeltaY - triggerAnimStartHeight) / (triggerAnimFinishHeight.toFloat() - triggerAnimStartHeight)

                    percent = if (percent > 1f) 1.0f else percent
                    percent = if (percent < 0f) 0f else percent

                    onAnimationValueCallback?.invoke(percent)

                    // Theme flips to light when progress crosses 0.7 upward, and back when it
                    // drops below 0.7.
                    if (prePercent < TRIGGER_SWITCH_THEME && percent >= TRIGGER_SWITCH_THEME) {
                        animationThemeSwitchCallback?.invoke(true)
                    }
                    if (prePercent >= TRIGGER_SWITCH_THEME && percent < TRIGGER_SWITCH_THEME) {
                        animationThemeSwitchCallback?.invoke(false)
                    }

                    prePercent = percent
                }
            }

            // 滚动控制
            val curDeltaY = when {
                // 已锁定，自身不再滚动
                lockHomeScroll -> {
                    0
                }
                // Below the finish height the step passes through unchanged.
                tempDeltaY < triggerAnimFinishHeight -> {
                    deltaY
                }
                else -> {
                    // Reaching or passing the finish height clamps this step to land exactly on it
                    // and locks. Example: scrollY 700, deltaY 30, finish 710 gives a step of 10.
                    // Progress is forced to 1, and the touch baseline and list offset are reset so
                    // forwarded scrolling starts from zero.
                    val finishDelta = triggerAnimFinishHeight - scrollY
                    lockHomeScroll = true
                    prevEventY = -1f
                    attachScrollY = 0
                    onAnimationValueCallback?.invoke(1f)
                    prePercent = 1.0f
                    isAnimTriggered = false
                    animationTriggerCallback?.invoke(false, true)
                    finishDelta
                }
            }
            // Saved as the position that scroll2PaxTop and scroll2Top later store for
            // restoreScrollPosition.
            prevScrollY = curDeltaY + scrollY
            return super.overScrollBy(deltaX, curDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)


    }


    // 忽略子view的焦点请求
    override fun requestChildFocus(child: View?, focused: View?) {
    }

    /**
     * Resets the tracked list offset, for example after the list is moved back by code.
     */
    fun resetAttachScrollViewY() {
        attachScrollY = 0
    }

    // 恢复滚动前位置
    fun restoreScrollPosition() {
        lockHomeScroll = false
        smoothScrollTo(0, restorePrevScrollY)
    }

    // 解除锁定并回到首页顶部
    fun scroll2HomeTop() {
        lockHomeScroll = false
        smoothScrollTo(0, 0)
    }

    /**
     * Without force, it does nothing while locked. The target lies 10dp past
     * triggerAnimFinishHeight, so overScrollBy clamps the scroll there and locks when the smooth
     * scroll reaches it.
     */
    fun scroll2PaxTop(force: Boolean = false) {
        if (force) {
            lockHomeScroll = false
        }
        if (!lockHomeScroll) {
            restorePrevScrollY = prevScrollY
            smoothScrollTo(0, triggerAnimFinishHeight + dpToPxInt(10))
        }
    }

    // 记录当前位置并滚动到顶部
    fun scroll2Top() {
        // Saves the position first so restoreScrollPosition can return to it.
        restorePrevScrollY = prevScrollY
        lockHomeScroll = false
        smoothScrollTo(0, 0)
    }

    fun setOnLayoutChangeCallback(cl: () -> Unit) {
        this.onLayoutChangeCallback = cl
    }

    fun setAnimationThemeSwitchCallback(callback: (lightTheme: Boolean) -> Unit) {
        this.animationThemeSwitchCallback = callback
    }

    fun setAnimationTriggerCallback(callback: (trigger: Boolean, anim: Boolean) -> Unit) {
        this.animationTriggerCallback = callback
    }

    fun setAnimationValueCallback(callback: (value: Float) -> Unit) {
        this.onAnimationValueCallback = callback
    }

    fun setOnAttachRecyclerViewScrollCallback(callback: (dragY: Float) -> Unit) {
        this.onAttachRecyclerViewScrollCallback = callback
    }

    fun setOnScrollCallback(cl: (y: Int) -> Unit) {
        this.onScrollCallback = cl
    }

    /**
     * The list that receives forwarded scrolling after locking. Until it is set, locked drags only
     * update attachScrollY.
     */
    fun setAttachRecycleView(v: HitchNewHomeRecyclerView) {
        this.attachRecycleView = v

    }

    /**
     * Uses the paging touch slop as the vertical threshold for intercepting a MOVE.
     */
    private val mTouchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledPagingTouchSlop
    }


    companion object {

        const val TAG = "HitchNewHomeScrollView"
        val PAX_SWITCH_TAB_HEIGHT: Int = dpToPxInt(36.5)
        const val TRIGGER_SWITCH_THEME = 0.7
        val EMPTY_AREA_HEIGHT = dpToPxInt(20)
        val MOVE_AS_DOWN_TRIGGERVALUE = dpToPxInt(5)


        /**
         * Message code for clearing forceNotInterceptTouchDownEvent; each DOWN removes any pending
         * one.
         */
        const val MSG_FORCE_NOT_INTERCEPTED_TOUCHDOWN = 99
    }

}
