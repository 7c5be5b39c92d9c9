package com.cytavel.hitchplatform.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The hitch cards' LinearLayout that casts a soft shadow under its background; the shadow itself is
 * the shared shadow view's.
 */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout(context, attrs, defStyleAttr) {

    /** Rounds the card's outline to [radius] px; the shadow follows the outline, 0 gives square corners. */
    fun setRadius(radius: Int) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = radius > 0
    }

    /** Sets the shadow's depth in px; 0 removes it. */
    fun setShadowElevation(elevation: Int) {
        this.elevation = elevation.toFloat()
    }
}
