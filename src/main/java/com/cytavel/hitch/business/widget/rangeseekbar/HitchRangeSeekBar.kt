package com.cytavel.hitch.business.widget.rangeseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.max

/**
 * 双滑块区间选择条：进度在 [minProgress, maxProgress]（0..100）之间，左右滑块各为一个 HitchSeekBar，
 * 可带一个锚点刻度。拖动中回调 RANGE_CHANGE_MOVING，松手回调 RANGE_CHANGE_FINISHED。
 */
class HitchRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var minProgress = 0f
    var maxProgress = 100f

    /** 轨道宽度、高度与顶部位置（像素），滑块按 currPercent * progressWidth 偏移 */
    var progressWidth = 0
    var progressHeight = DeviceUtil.dp2px(context, 4f)
    var progressTop = 0
    private var progressLeft = 0

    /** 左右滑块之间的最小间隔，单位同进度 */
    private var minInterval = 0f

    val leftSeekBar = HitchSeekBar(this, attrs, true)
    val rightSeekBar = HitchSeekBar(this, attrs, false)

    private var rangeChangedListener: OnRangeChangedListener? = null
    private var touchingSeekBar: HitchSeekBar? = null

    private var anchorPercent: Float? = null
    private var anchorText = ""
    private var anchorDesc = ""

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        rangeChangedListener = listener
    }

    fun setMinInterval(interval: Float) {
        minInterval = interval
    }

    /**
     * 按进度值放置左右滑块，右值不小于左值加最小间隔
     */
    fun setProgress(leftValue: Float, rightValue: Float) {
        val range = maxProgress - minProgress
        if (range <= 0) return
        val right = max(rightValue, leftValue + minInterval)
        leftSeekBar.slide((leftValue - minProgress) / range)
        rightSeekBar.slide((right - minProgress) / range)
        rangeChangedListener?.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, RANGE_CHANGE_SET, false)
        invalidate()
    }

    /**
     * 锚点：percent 为 0..1 的位置，time 与 desc 画在刻度下方
     */
    fun refreshAnchor(percent: Float, time: String, desc: String) {
        anchorPercent = percent.coerceIn(0f, 1f)
        anchorText = time
        anchorDesc = desc
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = max(leftSeekBar.rawHeight, rightSeekBar.rawHeight) + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val thumbWidth = max(leftSeekBar.thumbWidth, rightSeekBar.thumbWidth)
        progressLeft = paddingLeft + thumbWidth / 2
        progressWidth = max(0, w - paddingRight - thumbWidth / 2 - progressLeft)
        val centerY = h - paddingBottom - max(leftSeekBar.thumbHeight, rightSeekBar.thumbHeight) / 2
        progressTop = centerY - progressHeight / 2
        leftSeekBar.onSizeChanged(progressLeft, centerY)
        rightSeekBar.onSizeChanged(progressLeft, centerY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = progressHeight / 2f
        trackRect.set(progressLeft.toFloat(), progressTop.toFloat(), (progressLeft + progressWidth).toFloat(), (progressTop + progressHeight).toFloat())
        paint.style = Paint.Style.FILL
        paint.color = TRACK_COLOR
        canvas.drawRoundRect(trackRect, radius, radius, paint)
        trackRect.left = progressLeft + progressWidth * leftSeekBar.currPercent
        trackRect.right = progressLeft + progressWidth * rightSeekBar.currPercent
        paint.color = SELECTED_COLOR
        canvas.drawRoundRect(trackRect, radius, radius, paint)
        anchorPercent?.let { percent ->
            val x = progressLeft + progressWidth * percent
            paint.color = ANCHOR_COLOR
            canvas.drawCircle(x, progressTop + radius, radius, paint)
            paint.textSize = DeviceUtil.dp2px(context, 10f).toFloat()
            paint.textAlign = Paint.Align.CENTER
            val text = if (anchorDesc.isEmpty()) anchorText else "$anchorText $anchorDesc"
            canvas.drawText(text, x, (progressTop + progressHeight) + paint.textSize + radius, paint)
        }
        leftSeekBar.draw(canvas)
        rightSeekBar.draw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || progressWidth <= 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 两个滑块重叠时取右滑块（右滑块已在最右端时取左滑块），否则重叠的滑块无法被拖开
                touchingSeekBar = when {
                    rightSeekBar.currPercent >= 1f && leftSeekBar.collide(event.x, event.y) -> leftSeekBar
                    rightSeekBar.collide(event.x, event.y) -> rightSeekBar
                    leftSeekBar.collide(event.x, event.y) -> leftSeekBar
                    else -> null
                }
                val seekBar = touchingSeekBar ?: return false
                seekBar.activate = true
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val seekBar = touchingSeekBar ?: return false
                slideTo(seekBar, event.x)
                notifyChanged(seekBar, RANGE_CHANGE_MOVING)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val seekBar = touchingSeekBar ?: return false
                slideTo(seekBar, event.x)
                seekBar.activate = false
                seekBar.materialRestore()
                touchingSeekBar = null
                parent?.requestDisallowInterceptTouchEvent(false)
                notifyChanged(seekBar, RANGE_CHANGE_FINISHED)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun slideTo(seekBar: HitchSeekBar, x: Float) {
        val range = maxProgress - minProgress
        val gap = if (range > 0) minInterval / range else 0f
        var percent = (x - progressLeft) / progressWidth
        percent = if (seekBar === leftSeekBar) {
            percent.coerceAtMost(rightSeekBar.currPercent - gap)
        } else {
            percent.coerceAtLeast(leftSeekBar.currPercent + gap)
        }
        seekBar.slide(percent)
        invalidate()
    }

    private fun notifyChanged(seekBar: HitchSeekBar, type: Int) {
        rangeChangedListener?.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, type, seekBar === leftSeekBar)
    }

    companion object {
        /** 由 setProgress 设置 */
        const val RANGE_CHANGE_SET = 1

        /** 拖动中 */
        const val RANGE_CHANGE_MOVING = 2

        /** 拖动结束 */
        const val RANGE_CHANGE_FINISHED = 3

        private val TRACK_COLOR = Color.parseColor("#E5E9ED")
        private val SELECTED_COLOR = Color.parseColor("#0B82F1")
        private val ANCHOR_COLOR = Color.parseColor("#FE7619")
    }
}
