package com.cytavel.adapter.compose.widget.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that draws a rounded card of cardBackgroundColor under its children, with a soft shadow of
 * shadowRadius around it; the setters take effect on updateView.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cardBackgroundColor = Color.WHITE
    private var cardCornerRadius = 0f
    private var shadowRadius = 0f
    private val shadowColor = 0x33000000
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setCardBackgroundColor(color: Int) {
        cardBackgroundColor = color
    }

    fun setCardCornerRadius(radius: Float) {
        cardCornerRadius = radius
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
    }

    /** Applies the colour, corner and shadow set so far: pads the children clear of the shadow and redraws. */
    fun updateView() {
        val inset = shadowRadius.toInt()
        setPadding(inset, inset, inset, inset)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)
        paint.color = cardBackgroundColor
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            paint.clearShadowLayer()
        }
        canvas.drawRoundRect(rect, cardCornerRadius, cardCornerRadius, paint)
        super.onDraw(canvas)
    }
}
