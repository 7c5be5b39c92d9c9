package com.cytavel.ads.provider

import android.content.Context
import android.util.AttributeSet

/**
 * The corner radii (dp) and stroke that an ad container gives each of its items. In XML the app
 * attribute itemRadius sets all four corners. [applyTo] hands the values to an item's rounded view.
 */
class HBItemRoudHelper(context: Context, attrs: AttributeSet?) {

    // Top left, top right, bottom right, bottom left, in dp.
    private val radii = FloatArray(4)
    private var strokeWidth = 0f
    private var strokeRadius = 0f
    private var strokeColor = 0

    init {
        attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "itemRadius")
            ?.removeSuffix("dp")?.removeSuffix("dip")?.toFloatOrNull()?.let { setItemRadius(it) }
    }

    fun setItemRadius(radiusDp: Float) = setItemRadius(radiusDp, radiusDp, radiusDp, radiusDp)

    fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        radii[0] = radiusTopLeftDp
        radii[1] = radiusTopRightDp
        radii[2] = radiusBottomRightDp
        radii[3] = radiusBottomLeftDp
    }

    fun setItemRadiusTop(radiusDp: Float) = set(radiusDp, 0, 1)

    fun setItemRadiusBottom(radiusDp: Float) = set(radiusDp, 2, 3)

    fun setItemRadiusLeft(radiusDp: Float) = set(radiusDp, 0, 3)

    fun setItemRadiusRight(radiusDp: Float) = set(radiusDp, 1, 2)

    fun setItemRadiusTopLeft(radiusDp: Float) = set(radiusDp, 0)

    fun setItemRadiusTopRight(radiusDp: Float) = set(radiusDp, 1)

    fun setItemRadiusBottomRight(radiusDp: Float) = set(radiusDp, 2)

    fun setItemRadiusBottomLeft(radiusDp: Float) = set(radiusDp, 3)

    fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        strokeWidth = width
        strokeRadius = radius
        strokeColor = color
        setItemRadius(radius)
    }

    /** Gives [target] these radii, and the stroke when one is set. */
    fun applyTo(target: RoundMethodInterface) {
        if (strokeWidth > 0f) target.setStrokeWidthColor(strokeWidth, strokeRadius, strokeColor)
        target.setRadius(radii[0], radii[1], radii[3], radii[2])
    }

    private fun set(radiusDp: Float, vararg corners: Int) {
        corners.forEach { radii[it] = radiusDp }
    }
}
