/*
 * Applies the ratio sizing and rounded drawing to a LinearLayout by holding one ratio helper and
 * one round helper, both configured from the XML attributes at construction. A positive ratio
 * value makes onMeasure hand LinearLayout exact specs from the helper, so orientation and weights
 * are worked out inside that fixed box; a zero or negative value leaves measuring untouched.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RatioMethodInterface, RoundMethodInterface {

    private val hbRoundHelper = HBRoundHelper(context, this, attrs)
    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    /**
     * Everything LinearLayout paints, background and children alike, falls between preDraw and
     * drawPath, so the helper's canvas setup applies to all of it and its path is painted last.
     */
    override fun draw(canvas: Canvas) {
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    /**
     * Zero or less means no ratio is in effect and the parent's specs pass through as they are.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (hbRatioHelper.dimensionRatioValue > 0) {
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Called by the framework when layout gives a new size; the helper receives it only after the
     * base class has stored it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        hbRoundHelper.onSizeChanged(w, h)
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

    /**
     * The three ratio setters forward raw strings, possibly null; any handling of their content,
     * including null, is left to the helper.
     */
    override fun setDimensionRatio(dimensionRatio: String?) {
        hbRatioHelper.setDimensionRatio(dimensionRatio)
    }

    override fun setDimensionRatioSide(ratioSide: String?) {
        hbRatioHelper.setDimensionRatioSide(ratioSide)
    }

    override fun setDimensionRatioValue(ratioValue: String?) {
        hbRatioHelper.setDimensionRatioValue(ratioValue)
    }
}
