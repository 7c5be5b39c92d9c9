package com.cytavel.adapter.compose.utils

import android.content.res.Resources

object DpUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
