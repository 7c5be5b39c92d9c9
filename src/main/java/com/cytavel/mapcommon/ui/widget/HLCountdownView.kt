/*
 * Draws a circular countdown ring: a full pale track, with a gradient arc on top. The arc starts
 * at the top and shrinks as progress rises, so the ring empties as time passes. The view is always
 * a fixed square twice the radius in size. onLayout fits the arc rectangle inside the stroke and
 * rebuilds the sweep gradient only when the size changes. refreshProgress stores the new value and
 * requests a redraw.
 */
package com.cytavel.mapcommon.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.cytavel.vehiclemap.util.dpToPx

/**
 * 圆形倒计时
 * HLCountdownView
 */
class HLCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mProgressBackgroundColor by lazy {
        Color.parseColor("#FFFDF4D6")
    }

    private val mProgressColorB by lazy {
        Color.parseColor("#FFFF9B1C")
    }
    private val mProgressColorE by lazy {
        Color.parseColor("#FFFFCF1E")
    }

    private var mCircleRadius = 18.dpToPx().toFloat()
    private var mCircleStrokeWidth = 2.dpToPx().toFloat()
    private var mCircleRectF = RectF()

    /**
     * This value is what gets drawn until refreshProgress is first called.
     */
    private var mProgress = 0.3f

    private var mWidth = 0
    private var mHeight = 0

    private val mProgressBackgroundPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mCircleStrokeWidth
            color = mProgressBackgroundColor
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val mProgressPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mCircleStrokeWidth
            color = mProgressColorB
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawArc(mCircleRectF, 0f, 360f, false, mProgressBackgroundPaint)
        // The arc starts at 270° (the top) and sweeps 360 × (1 − progress), so 0.3 leaves 252° and
        // 1 leaves no arc.
        canvas?.drawArc(mCircleRectF, 270f, 360f * (1f - mProgress), false, mProgressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, so the view is always exactly 2 × radius square,
        // using the radius truncated to whole pixels.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(mCircleRadius.toInt() * 2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(mCircleRadius.toInt() * 2, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rectangle is inset by half the stroke width so the stroke, which is centred on the
        // oval edge, is not clipped at the view bounds.
        mCircleRectF.set(
            mCircleStrokeWidth / 2,
            mCircleStrokeWidth / 2,
            (width - mCircleStrokeWidth / 2).toFloat(),
            (height - mCircleStrokeWidth / 2).toFloat()
        )
        // Rebuilding the shader only on a size change avoids a new gradient on every layout pass.
        if (mWidth != width || mHeight != height) {
            mWidth = width
            mHeight = height
            mProgressPaint.shader = SweepGradient(
                mWidth / 2f,
                mHeight / 2f,
                mProgressColorE,
                mProgressColorB
            ).apply {
                val matrix = Matrix()
                // Rotating by 268° moves the gradient's seam from 0° to just before the arc's 270°
                // start, so the colour jump sits at the arc's start and not partway along it.
                matrix.setRotate(268f, width / 2f, height / 2f)
                setLocalMatrix(matrix)
            }
        }
    }

    fun refreshProgress(progress: Float) {
        // The value is not clamped, and postInvalidate lets the redraw be requested from any
        // thread.
        mProgress = progress
        postInvalidate()
    }
}
