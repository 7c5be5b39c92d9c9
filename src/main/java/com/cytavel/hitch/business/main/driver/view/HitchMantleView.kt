/*
 * Absorbs drag gestures: on each move event it stops ancestors from intercepting the touch stream
 * and consumes the event.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class HitchMantleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            if(event.action == MotionEvent.ACTION_MOVE) {
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        // Other actions, including down and up, fall through to View's default handling.
        return super.onTouchEvent(event)
    }
}
