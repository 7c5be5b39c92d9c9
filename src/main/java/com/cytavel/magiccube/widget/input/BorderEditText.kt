/*
 * An EditText that paints an extra background and border through BorderHelper around its normal
 * drawing. Stroke color, width and radius setters pass their values on to that helper, and float
 * widths and radii are cut to Int on the way. Pressed-state changes reach an optional listener
 * after the base class has applied them.
 */
package com.cytavel.magiccube.widget.input

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.preference.R
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.IPressedStateChangedListener

class BorderEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr),
    IBorder {

    private val hbBorderHelper =
        BorderHelper(context, this)
    private var pressedStateChangedListener: IPressedStateChangedListener? = null

    /**
     * draw runs before onDraw, so painting the helper background first puts it under everything
     * the view draws afterwards, including the text.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.let { hbBorderHelper.drawBackground(canvas) }
        super.draw(canvas)
    }

    /**
     * The border is drawn after super.onDraw, so it lies on top of the text rather than under it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { hbBorderHelper.drawBorder(canvas) }
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setStrokeWidth(width: Float) {
        // toInt truncates toward zero, so a width of 1.9f reaches the helper as 1.
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setDash(isDash: Boolean) {
    }

    override fun setShadow(
        shadowColor: Int,
        shadowOffsetX: Float,
        shadowOffsetY: Float,
        shadowBlurRadius: Float
    ) {
    }

    /**
     * The listener is called after super.setPressed, so isPressed already returns the new value
     * inside the callback.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        pressedStateChangedListener?.onPressedChanged(pressed)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        pressedStateChangedListener = listener
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    /**
     * Sets color, width and radius in one call, with the same truncation to Int as the single
     * setters.
     */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
        hbBorderHelper.setRadius(radius.toInt())
    }
}
