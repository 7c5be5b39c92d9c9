/*
 * Draws a solid inner dot over a larger circle whose extra radius and transparency follow a
 * looping ValueAnimator, giving a pulsing ripple. The update listener stores each value in
 * animProgress and invalidates, and onDraw turns that value into both the ring's radius offset and
 * its alpha. Every setter triggers a redraw, and startAnim and stopAnim control the loop.
 */
package com.cytavel.hitch.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.min

class HitchRipplePointHandlerValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    // 最内部不透明小圆的半径
    private var innerRadius = DeviceUtil.dip2px(context, 4F).toFloat()

    // 画笔：包括透明度
    private val paint = Paint()

    // 大圆的颜色
    private var bigPointColor: Int = 0

    // 小圆的颜色
    private var innerPointColor: Int = 0

    /**
     * This is built on first access, which happens in init while animalType is still 0. Later
     * setAnimalType calls replace its values.
     */
    private val animator: ValueAnimator by lazy {
        val animator = if (animalType == 0)
            // Type 0 grows the ring in four steps and drops back to 0 within each one-second
            // cycle. Any other type only grows, then restarts from 0 on the next repeat.
            ValueAnimator.ofFloat(0f, dpToPxInt(1).toFloat(), dpToPxInt(2).toFloat(), dpToPxInt(3).toFloat(), dpToPxInt(4).toFloat(), 0f)
        else
            ValueAnimator.ofFloat(0f, dpToPxInt(4).toFloat())
        animator.setDuration(1000)
        animator
    }

    // 大圆的透明渐变的动画进度
    private var animProgress: Float = 0.0f

    private var animalType: Int = 0//0 是正常忙碌动画，1 是单纯扩大动画

    init {
        bigPointColor = ContextCompat.getColor(context, R.color.hitch_color_330b82f1)
        innerPointColor = ContextCompat.getColor(context, R.color.hitch_color_0b82f1)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            this.animProgress = it.animatedValue as? Float ?: 0f
            invalidate()
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(Color.TRANSPARENT)
        // Both x and y use half the shorter side, so in a non-square view the circles are centred
        // in the top-left square.
        val center = min(width, height) / 2f

        // 画大圆
        paint.color = bigPointColor
        // 大圆由不透明渐变到透明
        paint.alpha = (255 - animProgress / innerRadius * 255).toInt()
        // 画大圆,半径是内部小圆基础上增加
        canvas?.drawCircle(center, center, this.innerRadius + animProgress, paint)

        //画内部不透明的小圆
        paint.color = this.innerPointColor
        // 小圆，保持不透明
        paint.alpha = 255
        // 画小圆
        canvas?.drawCircle(center, center, this.innerRadius, paint)
    }

    fun setAnimalType(animalType: Int) {
        this.animalType = animalType
        // Reshapes the existing animator in place with the same keyframes as the lazy initializer,
        // so the two must be kept in step.
        if (animalType == 0)
            animator.setFloatValues(0f, dpToPxInt(1).toFloat(), dpToPxInt(2).toFloat(), dpToPxInt(3).toFloat(), dpToPxInt(4).toFloat(), 0f)
        else
            animator.setFloatValues(0f, dpToPxInt(4).toFloat())
        invalidate()
    }

    fun setInnerRadius(radius: Float) {
        this.innerRadius = radius
        invalidate()
    }

    fun setBigPointColor(color: Int) {
        this.bigPointColor = color
        invalidate()
    }

    fun setSmallPointColor(color: Int) {
        setInnerPointColor(color)
    }

    fun setOuterPointColor(color: Int) {
        setBigPointColor(color)
    }

    fun setInnerPointColor(color: Int) {
        this.innerPointColor = color
        invalidate()
    }

    fun startAnim() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopAnim() {
        if (animator.isRunning) {
            // end() moves the progress to the last keyframe before stopping, so type 0 settles at
            // 0 while other types stop at the widest ring.
            animator.end()
        }
    }
}
