package com.cytavel.hitch.utils

import android.graphics.drawable.GradientDrawable

/**
 * Rounded-rectangle backgrounds drawn in code for the hitch chips and filter items, so a selected
 * state can take its colours at bind time: a solid fill, a corner radius in pixels, and an
 * optional stroke (a width of 0 draws none).
 */
object HitchShapeUtils {

    @JvmStatic
    @JvmOverloads
    fun createRoundRectDrawable(solidColor: Int, radius: Int, strokeWidth: Int = 0, strokeColor: Int = 0): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
            setColor(solidColor)
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }

    @JvmStatic
    fun getRoundRectDrawable(solidColor: Int, radius: Int): GradientDrawable = createRoundRectDrawable(solidColor, radius)

    @JvmStatic
    fun getRoundRectStrokeDrawable(solidColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int): GradientDrawable =
        createRoundRectDrawable(solidColor, radius, strokeWidth, strokeColor)
}
