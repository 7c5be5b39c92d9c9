package com.cytavel.ads.provider

/**
 * An ad container whose items (the creatives' templates) take rounded corners (radii in dp) and a
 * stroke; the values are kept in an [HBItemRoudHelper].
 */
interface ItemRoudMethodInterface {
    fun setItemRadius(radiusDp: Float)
    fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float)
    fun setItemRadiusBottom(radiusDp: Float)
    fun setItemRadiusBottomLeft(radiusDp: Float)
    fun setItemRadiusBottomRight(radiusDp: Float)
    fun setItemRadiusLeft(radiusDp: Float)
    fun setItemRadiusRight(radiusDp: Float)
    fun setItemRadiusTop(radiusDp: Float)
    fun setItemRadiusTopLeft(radiusDp: Float)
    fun setItemRadiusTopRight(radiusDp: Float)
    fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int)
}
