/*
 * Wraps ConstraintLayout so that an optional touch listener sees every touch event before the
 * layout or its children do. When that listener returns true, the event is consumed there.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class SecurityConstraintLayout : ConstraintLayout {

    var mOnTouchListener: View.OnTouchListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true stops super.dispatchTouchEvent, so children never get the event.
        if (mOnTouchListener != null && mOnTouchListener!!.onTouch(this, ev)) return true
        return super.dispatchTouchEvent(ev)
    }

}
