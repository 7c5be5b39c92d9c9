package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that casts a shadow under its background; [setShadowAlpha] fades the shadow
 * from none (0) to full (1).
 */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val shadowElevation = if (elevation > 0f) elevation else DEFAULT_SHADOW_DP * resources.displayMetrics.density

    init {
        elevation = shadowElevation
    }

    fun setShadowAlpha(alpha: Float) {
        elevation = shadowElevation * alpha.coerceIn(0f, 1f)
    }

    private companion object {
        const val DEFAULT_SHADOW_DP = 4f
    }
}
