package com.cytavel.hitch.business.widget.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The hitch pages' small spinning indicator, shown while a request is on its way. */
class HitchLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleSmall
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}
