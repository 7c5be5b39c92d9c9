package com.rentatix.sinan.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    /** Focuses the view and opens the keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: View, flags: Int) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, flags)
    }
}
