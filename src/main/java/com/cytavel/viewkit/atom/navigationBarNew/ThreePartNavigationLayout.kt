package com.cytavel.viewkit.atom.navigationBarNew

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * 功能：三段式导航栏：左侧、中间、右侧各一个区域，中间区域可居中或靠左
 */
open class ThreePartNavigationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class Alignment { LEFT, CENTER }

    protected val leftPart = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    protected val centerPart = FrameLayout(context)
    protected val rightPart = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    init {
        addView(leftPart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(centerPart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(rightPart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    /** Puts [view] in the middle part, in place of what was there. */
    fun setCenterView(view: View) {
        centerPart.removeAllViews()
        centerPart.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setCenterAlignment(alignment: Alignment) {
        val params = centerPart.layoutParams as LayoutParams
        params.gravity = if (alignment == Alignment.CENTER) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
        centerPart.layoutParams = params
    }
}
