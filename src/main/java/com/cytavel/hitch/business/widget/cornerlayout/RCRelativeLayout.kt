package com.cytavel.hitch.business.widget.cornerlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose children are clipped to a rectangle with its own radius at each corner
 * (in px). All radii start at 0, so it draws as a plain RelativeLayout until a radius is set.
 */
open class RCRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // top-left, top-right, bottom-right, bottom-left; each as an x/y pair for Path.addRoundRect
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val bounds = RectF()

    fun setTopLeftRadius(radius: Int) = setCorner(0, radius)

    fun setTopRightRadius(radius: Int) = setCorner(1, radius)

    fun setBottomRightRadius(radius: Int) = setCorner(2, radius)

    fun setBottomLeftRadius(radius: Int) = setCorner(3, radius)

    private fun setCorner(corner: Int, radius: Int) {
        radii[corner * 2] = radius.toFloat()
        radii[corner * 2 + 1] = radius.toFloat()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.dispatchDraw(canvas)
            return
        }
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
