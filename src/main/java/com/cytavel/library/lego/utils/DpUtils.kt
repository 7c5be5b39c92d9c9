package com.cytavel.library.lego.utils

import android.content.res.Resources
import kotlin.math.ceil

internal object DpUtils {
    private val mSystemResources: Resources
        get() = Resources.getSystem()

    fun dpToPx(dp: Float): Int {

        val resources = mSystemResources
        // Adding 0.5 before ceil rounds up: 10dp at density 2 gives ceil(20.5) = 21.
        val px = ceil((dp * resources.displayMetrics.density + 0.5f).toDouble()).toInt()
        return px
    }
}
