/*
 * Sizes a FrameLayout from a dimension ratio and draws it through a rounding helper, forwarding
 * every ratio and radius setter unchanged to one of two helpers. When the ratio helper holds a
 * positive ratio value, measuring uses the exact width and height it computes; otherwise measuring
 * is left to FrameLayout. Drawing brackets the normal draw between the round helper's preDraw and
 * drawPath, and each new size is handed to the round helper after the base class records it.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RatioMethodInterface, RoundMethodInterface {

    /**
     * Both helpers read the same attrs at construction, which is null when the view is built in
     * code, so later changes arrive through the setters below.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)
    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    /**
     * preDraw runs before any content or child is painted, so what it sets on the canvas covers
     * all of it, and drawPath runs after, painting over the finished content.
     */
    override fun draw(canvas: Canvas) {
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    fun getInnerPaddingLeft(): Float {
        return hbRoundHelper.getInnerPaddingLeft()
    }

    fun getInnerPaddingRight(): Float {
        return hbRoundHelper.getInnerPaddingRight()
    }

    /**
     * Both specs become EXACTLY specs from the helper's point, so the parent's AT_MOST or
     * UNSPECIFIED mode is dropped and children measure against that fixed size; a ratio value of
     * zero or less keeps normal measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (hbRatioHelper.getDimensionRatioValue() > 0) {
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        hbRoundHelper.onSizeChanged(w, h)
    }

    override fun setDimensionRatio(dimensionRatio: String?) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String?) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String?) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }

    override fun setRadius(radiusDp: Float) {
        hbRoundHelper.setRadius(radiusDp)
    }

    override fun setRadius(
        radiusTopLeftDp: Float,
        radiusTopRightDp: Float,
        radiusBottomLeftDp: Float,
        radiusBottomRightDp: Float
    ) {
        hbRoundHelper.setRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)
    }

    override fun setRadiusBottom(radiusDp: Float) {
        hbRoundHelper.setRadiusBottom(radiusDp)
    }

    override fun setRadiusBottomLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusBottomLeft(radiusDp)
    }

    override fun setRadiusBottomRight(radiusDp: Float) {
        hbRoundHelper.setRadiusBottomRight(radiusDp)
    }

    override fun setRadiusLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusLeft(radiusDp)
    }

    override fun setRadiusRight(radiusDp: Float) {
        hbRoundHelper.setRadiusRight(radiusDp)
    }

    override fun setRadiusTop(radiusDp: Float) {
        hbRoundHelper.setRadiusTop(radiusDp)
    }

    override fun setRadiusTopLeft(radiusDp: Float) {
        hbRoundHelper.setRadiusTopLeft(radiusDp)
    }

    override fun setRadiusTopRight(radiusDp: Float) {
        hbRoundHelper.setRadiusTopRight(radiusDp)
    }

    override fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbRoundHelper.setStrokeWidthColor(width, radius, color)
    }
}
