/*
 * Shows a single fixed-size child view as a tab indicator and moves it by scrolling this layout's
 * content rather than by moving the child. startScroll starts a 500 ms Scroller animation. The
 * framework then calls computeScroll on each draw, which applies the interpolated offset and
 * invalidates until the animation ends. updateMarginStart centres the child inside the current
 * tab's width.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import com.cytavel.hellobikeatlas.R

class HitchMainTabLayoutIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var view = View(context)
    private val indicatorWidth: Int = resources.getDimension(R.dimen.padding_20).toInt()
    private val indicatorHeight: Int = resources.getDimension(R.dimen.padding_3).toInt()
    private var scroller: Scroller = Scroller(context)

    companion object {
        const val SCROLL_DURATION = 500
    }

    init {
        addView(view, LayoutParams(indicatorWidth, indicatorHeight))
        view.setBackgroundResource(R.drawable.hitch_shape_radius_14_solid_ffffff)
    }

    override fun computeScroll() {
        super.computeScroll()

        // computeScrollOffset returns true while the animation is still running, so the invalidate
        // keeps frames coming only until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    /**
     * Animates the indicator by scrollDistance and centres it in a tab of width curTypeWidth.
     */
    fun startScroll(scrollDistance: Int, curTypeWidth: Int) {
        // dx is negated because content moves opposite to the scroll offset. For example, scrollX
        // 0 and distance 120 animate scrollX from 0 to -120, which shifts the indicator 120 px to
        // the right.
        scroller.startScroll(scrollX, 0, -scrollDistance, 0, SCROLL_DURATION)
        updateMarginStart(curTypeWidth)
        invalidate()
        // scrollX jumps to the end value at once. The following computeScroll frames overwrite it
        // with the interpolated position.
        scrollX -= scrollDistance
    }

    /**
     * Centres the indicator within a tab of the given width.
     */
    fun updateMarginStart(curTypeWidth: Int) {
        val layoutParams = view.layoutParams
        val layoutParamsLinear =
            if (layoutParams is LayoutParams) layoutParams else null
        layoutParamsLinear?.apply {
            // For example, a 120 px tab and a 60 px indicator give a 30 px start margin. Integer
            // division rounds down odd differences.
            val newMarginStart = (curTypeWidth - indicatorWidth) / 2
            // Params are reassigned only on a change, which avoids a relayout on every call.
            if (newMarginStart != marginStart) {
                marginStart = newMarginStart
                view.layoutParams = layoutParamsLinear
            }
        }
    }
}
