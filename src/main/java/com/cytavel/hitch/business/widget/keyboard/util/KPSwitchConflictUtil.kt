package com.cytavel.hitch.business.widget.keyboard.util

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Keeps the keyboard and the panel that stands in its place from showing together: the switch
 * view swaps one for the other, and focus on the input brings the keyboard back.
 */
object KPSwitchConflictUtil {

    fun attach(panel: View, switchView: View?, focusView: EditText, listener: ((View, Boolean) -> Unit)? = null) {
        switchView?.setOnClickListener { view ->
            val showPanel = panel.visibility != View.VISIBLE
            if (showPanel) {
                KeyboardUtil.hideKeyboard(focusView)
                panel.visibility = View.VISIBLE
            } else {
                panel.visibility = View.GONE
                KeyboardUtil.showKeyboard(focusView)
            }
            listener?.invoke(view, !showPanel)
        }
        focusView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                panel.visibility = View.GONE
            }
            listener?.invoke(view, hasFocus)
        }
        focusView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP && panel.visibility == View.VISIBLE) {
                panel.visibility = View.GONE
                listener?.invoke(view, true)
            }
            false
        }
    }
}
