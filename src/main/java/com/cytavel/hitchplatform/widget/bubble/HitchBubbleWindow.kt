/*
 * Shows a text bubble in a PopupWindow beside an anchor view, with an arrow drawn by
 * BubbleDrawable. A Builder collects the settings, and the constructor copies them into vals and
 * configures the drawable once. show() creates the popup on first use and reuses it afterwards. It
 * then launches a coroutine that waits showAfterMillis, waits for the anchor to be laid out,
 * places the popup with getLocation and can dismiss it after dismissAfterMillis. When the popup's
 * content view leaves its window, onWindowDetached dismisses the popup and cancels pending show
 * coroutines.
 */
package com.cytavel.hitchplatform.widget.bubble

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 气泡视图
 */
class HitchBubbleWindow(builder: Builder) :
    ViewTreeObserver.OnWindowAttachListener, CoroutineScope by MainScope() {


    /**
     * Stays null until the first show(), so before that dismiss() does nothing and isShowing()
     * returns false.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Holds only jobs launched in a lifecycleScope; jobs started in this class's own MainScope are
     * not added and are cancelled through cancelChildren instead.
     */
    private val showJobs by lazy {
        CopyOnWriteArraySet<Job>()
    }

    private val position = builder.position // 气泡位置
    private val viewOffsetHor = builder.viewOffsetHor
    private val viewOffsetVer = builder.viewOffsetVer
    private val windowAlign = builder.windowAlign // 气泡与view对齐
    private val dismissAfterMillis = builder.dismissAfterMillis // 自动消失时间
    private val showAfterMillis = builder.showAfterMillis // 延迟展示时间
    private val text = builder.text
    private val textSize = builder.textSize
    private val outTouchCloseable = builder.outTouchCloseable
    private val closeClickCallBack = builder.closeClickCallback
    private val lockArrowToAnchorCenter = builder.lockArrowToAnchorCenter

    private val arrowOffset = builder.arrowOffset
    
    private val closeIconLeft = builder.closeIconLeft
    private val closeIconVisible = builder.closeIconVisible

    /**
     * 气泡视图
     *
     */

    private val bubbleDrawableDrawable = BubbleDrawable().apply {
        mArrowWidth = builder.arrowWidth
        mArrowHeight = builder.arrowHeight
        mCornerRadius = builder.cornerRadius
        mArrowPositionOffset = builder.arrowOffset
        mBubbleColor = builder.bubbleColor
        // Maps the bubble side to the drawable's arrow location code: TOP gives 3, BOTTOM 2, LEFT
        // 1 and RIGHT 0; an unknown position falls back to 3, the same as TOP.
        mArrowLocation = (
            when (builder.position) {
                POSITION_TOP -> {
                    3
                }
                POSITION_BOTTOM -> {
                    2
                }
                POSITION_LEFT -> {
                    1
                }
                POSITION_RIGHT -> {
                    0
                }
                else -> 3
            }
        )
        mArrowAlign = builder.arrowAlign
    }

    private fun createPopupWindow(context: Context): PopupWindow {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.hitch_layout_bubble_window, null)
        val layoutRoot = contentView.findViewById<BubbleLinearLayout>(R.id.layoutRoot)
        val textView = contentView.findViewById<TextView>(R.id.textView)
        val ivCloseLeft = contentView.findViewById<IconFontTextView>(R.id.ivCloseLeft)
        val ivCloseRight = contentView.findViewById<IconFontTextView>(R.id.ivCloseRight)
        layoutRoot.setBubbleDrawable(bubbleDrawableDrawable)
        textView.text = text
        textView.textSize = textSize

        // A close icon appears only when outside touches do not close the bubble and
        // closeIconVisible is set; closeIconLeft then picks its side, so at most one of the two
        // icons is visible.
        val showIconCloseRight = !outTouchCloseable && (closeIconVisible == true)
        
        // 如果展示了，需要依据左右来决定展示哪个
        ivCloseLeft.visibility = if(showIconCloseRight && closeIconLeft) View.VISIBLE else View.GONE
        ivCloseRight.visibility = if(showIconCloseRight && !closeIconLeft) View.VISIBLE else View.GONE
        
        
        val popWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popWindow.setBackgroundDrawable(BitmapDrawable())
        // One flag drives both outside-touch closing and focusability, and the same flag hides the
        // close icons above.
        popWindow.isOutsideTouchable = outTouchCloseable
        popWindow.isFocusable = outTouchCloseable
        // This listener fires when the content view leaves its window, for example after the popup
        // is dismissed, and so triggers the cleanup in onWindowDetached.
        contentView.viewTreeObserver.addOnWindowAttachListener(this)
        
        // The callback runs before dismissal, and it runs even when the popup is no longer
        // showing.
        val clickListener = View.OnClickListener {
            closeClickCallBack?.invoke()
            if (popWindow.isShowing){
                popWindow.dismiss()
            }
        }
        ivCloseLeft.setOnClickListener(clickListener)
        ivCloseRight.setOnClickListener(clickListener)
        return popWindow;
    }


    /**
     * Returns the popup's top-left corner in window coordinates. The content is measured with
     * UNSPECIFIED specs so its size is known before it is shown. Example: an anchor at x=100 with
     * width 200, content width 80 and center alignment gives x = 100 + (200-80)/2 = 160. With TOP,
     * y is the anchor's y minus the content height.
     */
    private fun getLocation(anchorView: View, contentView: View): IntArray {
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val contentViewWidth = contentView.measuredWidth
        val contentViewHeight = contentView.measuredHeight
        when (position) {
            POSITION_TOP, POSITION_BOTTOM -> {
                when (windowAlign) {
                    WINDOW_ALIGN_LEFT -> {}
                    WINDOW_ALIGN_RIGHT -> location[0] += anchorView.measuredWidth - contentViewWidth
                    else -> {
                        location[0] += (anchorView.measuredWidth - contentViewWidth) / 2
                    }
                }
                if (position == POSITION_TOP) {
                    location[1] += -contentViewHeight
                } else if (position == POSITION_BOTTOM) {
                    location[1] += anchorView.measuredHeight
                }
                // Recomputes the offset from the unchanged builder arrowOffset, so repeated calls
                // do not accumulate. Example: arrowOffset 0, anchor width 200 and content width 80
                // give 60.
                if (lockArrowToAnchorCenter) {
                    bubbleDrawableDrawable.mArrowPositionOffset = (
                        arrowOffset + (anchorView.measuredWidth - contentViewWidth) / 2
                    )
                }
            }
            // Puts the bubble fully left or right of the anchor, then aligns it vertically; any
            // align value other than TOP or BOTTOM centers it.
            POSITION_RIGHT, POSITION_LEFT -> {
                if (position == POSITION_LEFT) {
                    location[0] += -contentViewWidth
                } else if (position == POSITION_RIGHT) {
                    location[0] += anchorView.measuredWidth
                }
                when (windowAlign) {
                    WINDOW_ALIGN_TOP -> {}
                    WINDOW_ALIGN_BOTTOM -> location[1] += anchorView.measuredHeight - contentViewHeight
                    else -> location[1] += (anchorView.measuredHeight - contentViewHeight) / 2
                }
                if (lockArrowToAnchorCenter) {
                    bubbleDrawableDrawable.mArrowPositionOffset = (
                        arrowOffset + (anchorView.measuredHeight - contentViewHeight) / 2
                    )
                }
            }
        }
        return location
    }

    /**
     * Nothing is needed on attach; only detachment triggers cleanup.
     */
    override fun onWindowAttached() {

    }


    override fun onWindowDetached() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        // cancelChildren stops coroutines launched in the MainScope but leaves its Job active, so
        // a later show() can still launch in it.
        coroutineContext[Job]?.cancelChildren()
        showJobs.forEach {
            it.cancel()
        }
        showJobs.clear()
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun isShowing() = popupWindow?.isShowing == true

    /**
     * Returns the window at once, while display happens later in a coroutine. Each call launches a
     * new job against the same window.
     */
    fun show(context: Context, anchorView: View): PopupWindow {
        val window = popupWindow ?: createPopupWindow(context).also {
            popupWindow = it
        }
        // The content view is read here so the coroutine can measure it when the anchor is ready.
        val contentView = window.contentView
        // When the context is a LifecycleOwner, the job is tied to its lifecycle and ends with it.
        val job = (context as? LifecycleOwner)?.lifecycleScope?.launch {
            if (showAfterMillis > 0) {
                delay(showAfterMillis)
            }
            // If the anchor is not attached by its next pre-draw, nothing is shown and no
            // auto-dismiss is scheduled.
            if (anchorView.waitViewShowed()){
                val location = getLocation(anchorView, contentView)
                window.showAtLocation(
                    anchorView,
                    Gravity.NO_GRAVITY,
                    location[0] + viewOffsetHor,
                    location[1] + viewOffsetVer
                )
            }else{
                return@launch
            }

            // The dismiss delay counts from when the popup was shown, after showAfterMillis and
            // the layout wait.
            if (dismissAfterMillis > 0) {
                delay(dismissAfterMillis)
                window.dismiss()
            }
        }
        if (job != null) {
            showJobs.add(job)
        } else {
            // Same sequence as above for a non-lifecycle context, run in this class's MainScope
            // and not recorded in showJobs.
            launch {
                if (showAfterMillis > 0) {
                    delay(showAfterMillis)
                }
                if (anchorView.waitViewShowed()){
                    val location = getLocation(anchorView, contentView)
                    window.showAtLocation(
                        anchorView,
                        Gravity.NO_GRAVITY,
                        location[0] + viewOffsetHor,
                        location[1] + viewOffsetVer)
                }else{
                    return@launch
                }
                if (dismissAfterMillis > 0) {
                    delay(dismissAfterMillis)
                    window.dismiss()
                }
            }
        }
        return window
    }

    /**
     * Returns true at once if the view is attached and has a measured width. Otherwise it suspends
     * until the next pre-draw pass and resumes with whether the view is attached at that moment;
     * width is not rechecked there.
     */
    private suspend fun View.waitViewShowed() :Boolean{
        if (isAttachedToWindow && measuredWidth > 0){
            return true
        }
        return suspendCancellableCoroutine { continuation ->
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    // After cancellation the listener still fires once, but this check keeps it
                    // from resuming a dead continuation.
                    if (continuation.isActive){
                        continuation.resume(this@waitViewShowed.isAttachedToWindow)
                    }
                    viewTreeObserver.removeOnPreDrawListener(this)
                    // Returning false cancels drawing for this frame; the listener has already
                    // removed itself, so only one frame is affected.
                    return false
                }
            })
        }
    }


    /**
     * Mutable settings with defaults; sizes are converted from dp. Each build() creates an
     * independent window from the current values.
     */
    class Builder {
        var position = POSITION_TOP // 气泡位置
        var arrowWidth = dpToPx(12)
        var arrowHeight = dpToPx(6)
        var cornerRadius = dpToPx(12)
        var arrowOffset = 0F // 箭头距离左右，上下偏移
        var bubbleColor = Color.parseColor("#cc000000") // 气泡颜色
        var textSize = 12f

        var viewOffsetHor = 0 // x轴偏移
        var viewOffsetVer = 0 // y轴偏移
        var windowAlign =  WINDOW_ALIGN_CENTER // 气泡与view对齐方式
        var outTouchCloseable = true // 点击其他地方关闭气泡
        var arrowAlign =  1 // 箭头对齐方式
        var dismissAfterMillis = 0L // 自动消失时间(毫秒)
        var showAfterMillis = 0L
        var text: String? = null
        var closeIconLeft = false // 默认是 closeIcon 在 右边
        var closeIconVisible = true // 默认会展示 iconFont 的关闭 按钮
        var lockArrowToAnchorCenter = false
        var closeClickCallback:(() -> Unit)? = null
        fun build() = HitchBubbleWindow(this)
    }

    /**
     * TOP and BOTTOM use the LEFT, RIGHT or CENTER align values, and LEFT and RIGHT use TOP,
     * BOTTOM or CENTER; any other align value is centered in getLocation.
     */
    companion object {
        const val POSITION_TOP = 1
        const val POSITION_BOTTOM = 2
        const val POSITION_LEFT = 3
        const val POSITION_RIGHT = 4

        // window align
        const val WINDOW_ALIGN_CENTER = 1
        const val WINDOW_ALIGN_LEFT = 2
        const val WINDOW_ALIGN_RIGHT = 3
        const val WINDOW_ALIGN_TOP = 4
        const val WINDOW_ALIGN_BOTTOM = 5

    }

}
