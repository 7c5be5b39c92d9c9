/*
 * Draws a spinning loading indicator made of lineCount round-capped spokes around the center, each
 * colored from a table that fades between endColor and startColor. The constructor reads the
 * attributes, builds the paint and the colors, then starts an infinite ValueAnimator that counts
 * from lineCount down to 0 over 900 ms. Each new value goes into frame and triggers a redraw, and
 * onDraw offsets the color index by frame so the fade appears to rotate.
 */
package com.cytavel.ui.partiaload

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.cytavel.hellobikeatlas.R

/**
 *@Description: 菊花效果视图
 */
class HMUIChrysanthemumView : View {
    private lateinit var bgPaint: Paint //绘制画笔
    private var viewHeight = 0//View实际高度
    private var viewWidth = 0//View实际宽度
    private var lineLength = 0//线条实际长度
    private var lineWidth = 0//线条实际宽度
    /**
     * Can be overridden by the styled attribute; it sets the size of colors, the animator's range,
     * the rotation step and the spoke width.
     */
    private var lineCount = 12//默认显示12根线条
    private var startColor = Color.parseColor("#FFBCC4CC")//菊花的起始颜色
    private var endColor = Color.parseColor("#00BCC4CC")//菊花的终端颜色
    private var animating = false
    /**
     * Latest animator value, from lineCount down to 0; onDraw adds it to each spoke's color index.
     */
    private var frame = 0//当前帧
    private var animator: ValueAnimator? = null
    private lateinit var colors: Array<Int>//存储颜色集合
    private val tag = "HMUIChrysanthemumView"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * initColors needs lineCount and both colors from initAttributes, so this call order must
     * hold.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
        initPaint()
        initColors()
        startAnimation(900)
    }

    /**
     * 获取具体的视图尺寸，作为View实际尺寸的辅助方法
     *
     * @param defaultSize
     * @param measureSpec
     * @return
     */
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        // Only UNSPECIFIED falls back to defaultSize; wrap_content in a 300px parent gives AT_MOST
        // 300, so the view measures 300, not 24dp.
        var realSize = defaultSize
        val specMode: Int = MeasureSpec.getMode(measureSpec)
        val specSize: Int = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> realSize = specSize
        }
        return realSize
    }

    /**
     * 初始化颜色列表
     */
    private fun initColors() {
        //进行颜色估值的设置
        val colorEvaluator = ArgbEvaluator()
        // Slot lineCount - i gets rate i / lineCount, so with 12 lines slot 0 has rate 1.0 (pure
        // endColor) and slot 11 has rate 1/12, nearest startColor.
        colors = Array(lineCount) { 0 }
        for (i in lineCount downTo 1) {
            val rate = i / lineCount.toFloat()//动画的进度比例。共lineCount个值，分别除以lineCount之后的结果
            colors[lineCount - i] = colorEvaluator.evaluate(rate, startColor, endColor) as Int
        }
    }

    /**
     * 由start、duration开启动画
     *
     * @param duration
     */
    private fun startAnimation(duration: Int) {
        // The animator is built once and only restarted after that; counting 12 down to 0 linearly
        // over 900 ms gives 12 steps of about 75 ms each.
        if (animator == null) {
            animator = ValueAnimator.ofInt(lineCount, 0)
            animator?.duration = duration.toLong()
            animator?.setTarget(0)
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.interpolator = LinearInterpolator()
            animator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { onAnimatorUpdate(it) })
        }
        animator?.start()
        animating = true
    }

    /**
     * 动画进度的监听方法
     *
     * @param animator
     */
    private fun onAnimatorUpdate(animator: ValueAnimator) {
        // Updates arrive on every animation frame, but a redraw happens only when the integer step
        // changes.
        if (frame != animator.animatedValue as Int) {
            frame = animator.animatedValue as Int
            Log.i(tag, "--> invalidate")
            invalidate()
        }
    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // The indices are positions in the HMUIChrysanthemumView styleable and must match its
        // entry order; absent attributes keep the field defaults.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIChrysanthemumView)
        startColor = typeArray.getColor(2, startColor)
        endColor = typeArray.getColor(0, endColor)
        lineCount = typeArray.getInt(1, lineCount)
        typeArray.recycle()
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        bgPaint = Paint()
        bgPaint.isAntiAlias = true
        bgPaint.strokeJoin = Paint.Join.ROUND
        bgPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * 是否正在动画中
     *
     * @return
     */
    private fun isAnimating(): Boolean {
        return animating
    }

    /**
     * 释放自定义动画
     */
    private fun releaseAnimator() {
        // Unlike stopAnimation, this sets animator to null, so the next startAnimation builds a
        // new one.
        if (animator != null) {
            animator?.removeAllListeners()
            animator?.cancel()
            animator = null
            animating = false
        }
    }

    /**
     * dp、dip为单位转换为px
     *
     * @param context
     * @param dpVal
     * @return int
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics).toInt()
    }

    /**
     * 重新附着窗口时恢复动画
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A null animator means it was released on detach, so it is rebuilt here.
        if (animator == null) {
            startAnimation(900)
        }
    }

    /**
     * 离开窗口时释放动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // releaseAnimator drops the animator; onAttachedToWindow builds a new one.
        if (isAnimating()) {
            releaseAnimator()
        }
    }

    /**
     * 绘图
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This first turn puts spoke 0 one step clockwise from the top. Using viewWidth as the
        // pivot on both axes works because onMeasure makes the view square.
        canvas.rotate(360.0f / lineCount, viewWidth / 2.0f, viewWidth / 2.0f)
        if (lineCount > 0) {
            for (i in 0 until lineCount) {
                // With 12 lines and frame 3, spoke 0 takes colors[3] and spoke 9 wraps to
                // colors[0]; each step of frame shifts the fade by one spoke.
                val index = (i + frame) % lineCount
                bgPaint.color = colors[index]
                canvas.drawLine(viewWidth / 2.0f, lineWidth / 2.0f, viewWidth / 2.0f, lineWidth / 2.0f + lineLength, bgPaint)
                canvas.rotate(360.0f / lineCount, viewWidth / 2.0f, viewWidth / 2.0f)
            }
        }
    }

    /**
     * 测量自定义属性
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each side defaults to 24dp only when unspecified, then both are cut to the smaller side.
        viewWidth = measureSize(dp2px(context, 24.0f), widthMeasureSpec)
        viewHeight = measureSize(dp2px(context, 24.0f), heightMeasureSpec)
        //取一个较小的边
        viewHeight = Math.min(viewWidth, viewHeight)
        viewWidth = Math.min(viewWidth, viewHeight)
        //根据大小确定、线段长度、宽度
        lineLength = viewWidth / 6
        lineWidth = viewWidth / lineCount
        bgPaint.strokeWidth = lineWidth.toFloat()
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * 结束动画
     */
    fun stopAnimation() {
        // Keeps the animator object. A later detach therefore skips releaseAnimator, and
        // onAttachedToWindow, which rebuilds only a null animator, does not restart it.
        animator?.let {
            it.removeAllListeners()
            it.cancel()
            animating = false
        }
    }
}
