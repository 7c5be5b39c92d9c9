package com.cytavel.hitchplatform.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The hitch cards' LinearLayout that casts a soft shadow under its background; the shadow itself is
 * the shared shadow view's.
 */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout(context, attrs, defStyleAttr)
