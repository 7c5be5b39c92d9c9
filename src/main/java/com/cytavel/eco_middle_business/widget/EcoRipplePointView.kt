/*
 * Draws a solid inner dot with a translucent ring that grows and fades in a loop while the
 * animator runs. The animator sweeps from 0 to a maximum width read from styled attribute index 2
 * and repeats forever. Each frame stores the value in strokeWidth and invalidates, and onDraw
 * turns that into the ring's radius and alpha. Colours and the inner radius come from attribute
 * indexes 0, 3 and 1, and the two colours can be changed later through the setters.
 */
package com.cytavel.eco_middle_business.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicleplatform.utils.dpToPx
import kotlin.jvm.JvmOverloads

/**
 * 自定义水波纹View
 */
class EcoRipplePointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var innerRadius = DeviceUtil.dip2pxFloat(context, 4f)//中间小圆半径
    private var strokeWidth = 0f
    private var paint: Paint = Paint()
    /**
     * Lazy, but first touched in init, so the styled attributes are read during construction
     * anyway.
     */
    private val animator: ValueAnimator by lazy {
        // 波纹向外扩散的最大宽度
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EcoRipplePointView)
        val maxRippleWidth = typedArray.getDimension(2, DeviceUtil.dip2pxFloat(context, 4f))
        typedArray.recycle()
        ValueAnimator.ofFloat(0f, maxRippleWidth)
    }
    private var bigPointColor =
        ContextCompat.getColor(context, R.color.eco_common_color_330b82f1)
    private var smallPointColor =
        ContextCompat.getColor(context, R.color.eco_common_color_0b82f1)


    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            strokeWidth = it.animatedValue as? Float ?: 0f
            invalidate()
        }
        context.obtainStyledAttributes(attrs, R.styleable.EcoRipplePointView).let {
            bigPointColor = it.getColor(
                0,
                bigPointColor
            )
            smallPointColor = it.getColor(
                3,
                smallPointColor
            )
            innerRadius = it.getDimension(
                1,
                dpToPx(4).toFloat()
            )
            it.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(Color.TRANSPARENT)
        // Both circles are centred at half the smaller side. A 100×40 view, for example, puts the
        // centre at (20, 20).
        val cX = Math.min(width, height) / 2.0f
        val cY = cX
        paint.color = bigPointColor
        // Alpha falls linearly as strokeWidth approaches innerRadius and is clamped to 0–255. For
        // innerRadius 8 and strokeWidth 4 it is 255 − 127.5, truncated to 127. Once strokeWidth
        // reaches innerRadius the ring is fully transparent for the rest of the sweep.
        paint.alpha = (255 - strokeWidth / innerRadius * 255).toInt().coerceIn(0, 255)
        canvas?.drawCircle(
            cX, cY, innerRadius + strokeWidth, paint
        )
        paint.color = smallPointColor

        paint.alpha = 255
        canvas?.drawCircle(cX, cY, innerRadius, paint)
    }

    //设置內部点的颜色
    fun setInnerPointColor(@ColorInt color: Int) {
        smallPointColor = color
        invalidate()
    }

    //设置外部点的颜色
    fun setOuterPointColor(@ColorInt color: Int) {
        bigPointColor = color
        invalidate()
    }

    fun startAnim() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopAnim() {
        if (animator.isRunning) {
            // end() moves the animator to its final value, so the last ring drawn has the maximum
            // width.
            animator.end()
        }
    }
}
