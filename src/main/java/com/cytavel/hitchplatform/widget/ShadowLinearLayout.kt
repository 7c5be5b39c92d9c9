package com.cytavel.hitchplatform.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The hitch cards' LinearLayout that casts a soft shadow under its background; a layout that sets
 * its own elevation keeps it.
 */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        if (elevation == 0f) {
            elevation = DEFAULT_SHADOW_DP * resources.displayMetrics.density
        }
    }

    private companion object {
        const val DEFAULT_SHADOW_DP = 4f
    }
}
