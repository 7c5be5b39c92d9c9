package com.cytavel.hitch.business.widget.keyboard.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout
import com.cytavel.ui.util.HMUIKeyboardHelper

/**
 * Soft keyboard helpers of the hitch inputs and panels.
 */
object KeyboardUtil {

    /** Focuses view and opens the keyboard for it. */
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        inputMethodManager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the keyboard of view's window; the focus stays where it is. */
    fun hideKeyboard(view: View?) {
        view ?: return
        inputMethodManager(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Tells listener each time the keyboard of activity opens or closes; while it is open, panel
     * takes the keyboard's height, so a panel swapped in for the keyboard keeps the layout still
     * (unless it is a KPSwitchPanelRelativeLayout told to keep its own height).
     */
    fun attach(activity: Activity, panel: View?, listener: (Boolean) -> Unit) {
        HMUIKeyboardHelper.addKeyboardListener(activity) { visible, height ->
            if (visible && height > 0 && (panel as? KPSwitchPanelRelativeLayout)?.isIgnoreRecommendHeight != true) {
                panel?.layoutParams?.let {
                    it.height = height
                    panel.layoutParams = it
                }
            }
            listener(visible)
        }
    }

    private fun inputMethodManager(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
