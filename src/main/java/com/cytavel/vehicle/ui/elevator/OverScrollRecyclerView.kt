package com.cytavel.vehicle.ui.elevator

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The floor list of PHElevatorView: with drop-down enabled it can be pulled past its top, with
 * slide-up enabled past its bottom; the content follows the finger at half speed and springs back
 * on release.
 */
class OverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var enableDropDown = false
    private var enableSlideUp = false
    private var lastY = 0f

    fun setEnableDropDown(enable: Boolean) {
        enableDropDown = enable
    }

    fun setEnableSlideUp(enable: Boolean) {
        enableSlideUp = enable
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) lastY = e.rawY
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.rawY
            MotionEvent.ACTION_MOVE -> {
                val dy = e.rawY - lastY
                lastY = e.rawY
                val pullDown = enableDropDown && !canScrollVertically(-1) && (dy > 0 || translationY > 0)
                val pullUp = enableSlideUp && !canScrollVertically(1) && (dy < 0 || translationY < 0)
                if (pullDown || pullUp) {
                    translationY = if (pullDown) (translationY + dy / 2).coerceAtLeast(0f)
                    else (translationY + dy / 2).coerceAtMost(0f)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY != 0f) {
                    animate().translationY(0f).setDuration(SPRING_BACK_DURATION).start()
                }
            }
        }
        return super.onTouchEvent(e)
    }

    private companion object {
        const val SPRING_BACK_DURATION = 200L
    }
}
