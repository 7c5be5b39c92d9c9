package com.cytavel.ads.provider

/**
 * A view with rounded corners (radii in dp) and an optional stroke; see [HBRoundHelper].
 */
interface RoundMethodInterface {
    fun setRadius(radiusDp: Float)
    fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float)
    fun setRadiusBottom(radiusDp: Float)
    fun setRadiusBottomLeft(radiusDp: Float)
    fun setRadiusBottomRight(radiusDp: Float)
    fun setRadiusLeft(radiusDp: Float)
    fun setRadiusRight(radiusDp: Float)
    fun setRadiusTop(radiusDp: Float)
    fun setRadiusTopLeft(radiusDp: Float)
    fun setRadiusTopRight(radiusDp: Float)
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int)
}
