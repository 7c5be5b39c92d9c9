package com.cytavel.hitch.business.widget.keyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The panel shown in the keyboard's place. KeyboardUtil.attach gives it the keyboard's height
 * unless the page asks it to keep its own (setIgnoreRecommendHeight(true)).
 */
class KPSwitchPanelRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    var isIgnoreRecommendHeight = false
        private set

    fun setIgnoreRecommendHeight(ignore: Boolean) {
        isIgnoreRecommendHeight = ignore
    }
}
