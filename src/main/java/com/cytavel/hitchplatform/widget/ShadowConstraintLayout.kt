package com.cytavel.hitchplatform.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The hitch cards' ConstraintLayout that casts a soft shadow under its background; a layout that
 * sets its own elevation keeps it.
 */
open class ShadowConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        if (elevation == 0f) {
            elevation = DEFAULT_SHADOW_DP * resources.displayMetrics.density
        }
    }

    private companion object {
        const val DEFAULT_SHADOW_DP = 4f
    }
}
