/*
 * Passes taps on a TextView's non-link text up to an ancestor. When LinkMovementMethod leaves an
 * ACTION_UP unhandled, the parent ViewGroups are walked and clicked.
 */
package com.cytavel.vehicle.ui.richtextview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

class ClickLinkMovementMethod : LinkMovementMethod() {

    private var targetId:Int = 0

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        val ret = super.onTouchEvent(widget, buffer, event)
        if (!ret) {
            if (event.action == MotionEvent.ACTION_UP) {
                //向父View传递事件
                var parent = widget.parent
                while (parent is ViewGroup) {
                    // The ancestor whose id matches targetId ends the walk with its performClick
                    // result; any other ancestor ends it only when performClick reports a handled
                    // click.
                    if (parent.id == targetId) {
                        return parent.performClick()
                    }
                    else if (parent.performClick()) {
                        return true
                    }
                    parent = parent.parent
                }
            }
        }
        return ret
    }

    companion object {
        private var instance: ClickLinkMovementMethod? = null
        /**
         * One instance is shared, so each call resets targetId for every TextView already using
         * it; the result is never null despite the nullable type.
         */
        fun obtain(targetId: Int): ClickLinkMovementMethod? {
            if (null == instance) {
                instance = ClickLinkMovementMethod()
            }
            instance!!.targetId = targetId
            return instance
        }
    }
}
