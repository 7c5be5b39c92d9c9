package com.cytavel.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard and tells whether it is up: the keyboard counts as shown when it
 * covers more than a sixth of the activity's content.
 */
object HMUIKeyboardHelper {

    private const val SHOW_DELAY_MS = 200L

    /** Focuses the field and opens the keyboard on it, after a short delay when delay is true. */
    @JvmStatic
    fun showKeyboard(editText: EditText?, delay: Boolean) {
        editText ?: return
        editText.requestFocus()
        val show = Runnable {
            (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
        if (delay) editText.postDelayed(show, SHOW_DELAY_MS) else show.run()
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The height the keyboard takes from the activity's content, 0 when it is down. */
    private fun keyboardHeight(activity: Activity): Int {
        val root = activity.window?.decorView ?: return 0
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val covered = root.rootView.height - visible.bottom
        return if (covered > root.rootView.height / 6) covered else 0
    }

    @JvmStatic
    fun isKeyboardVisible(activity: Activity): Boolean = keyboardHeight(activity) > 0

    @JvmStatic
    fun isKeyboardShowing(activity: Activity): Boolean = isKeyboardVisible(activity)

    @JvmStatic
    fun isKeyboardShown(activity: Activity): Boolean = isKeyboardVisible(activity)

    /** Calls listener with (isOpen, keyboardHeight) each time the keyboard opens or closes. */
    @JvmStatic
    fun addKeyboardListener(activity: Activity, listener: (Boolean, Int) -> Unit) {
        val root = activity.window?.decorView ?: return
        var open = isKeyboardVisible(activity)
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val height = keyboardHeight(activity)
            if ((height > 0) != open) {
                open = height > 0
                listener(open, height)
            }
        })
    }
}
