/*
 * A RecyclerView for the home list that never intercepts touches, so child views keep every
 * gesture they start, and that shows item changes without animation.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class HitchNewHomeRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val recyclerViewVerticalOffset
        get() = this.computeVerticalScrollOffset()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared on every attach, so item changes appear at once instead of animating.
        itemAnimator = null
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
