package com.cytavel.library.lego.utils

import android.content.res.Resources
import kotlin.math.ceil

internal object DpUtils {
    private val mSystemResources: Resources
        get() = Resources.getSystem()

    fun dpToPx(dp: Float): Int {

        val resources = mSystemResources
        // Ceil rounds up fractional results only: 10dp at density 2 gives ceil(20.0) = 20.
        val px = ceil((dp * resources.displayMetrics.density).toDouble()).toInt()
        return px
    }
}
