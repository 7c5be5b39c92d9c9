package com.cytavel.allpay.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable

private fun Context.dp(value: Float): Float = value * resources.displayMetrics.density

/**
 * A filled rectangle in [color] with its own radius (dp) at each corner: top left, top right,
 * bottom right, bottom left.
 */
fun createRoundCornerDrawable(
    context: Context,
    color: Int,
    topLeft: Int,
    topRight: Int,
    bottomRight: Int,
    bottomLeft: Int
): GradientDrawable = GradientDrawable().apply {
    setColor(color)
    val radii = listOf(topLeft, topRight, bottomRight, bottomLeft).map { context.dp(it.toFloat()) }
    cornerRadii = radii.flatMap { listOf(it, it) }.toFloatArray()
}

/** An outline in [strokeColor], [strokeWidth] dp wide, with corners of [radius] dp. */
fun Context.shapeDrawable(strokeColor: Int, radius: Int, strokeWidth: Float): GradientDrawable =
    GradientDrawable().apply {
        cornerRadius = dp(radius.toFloat())
        setStroke(dp(strokeWidth).toInt().coerceAtLeast(1), strokeColor)
    }
