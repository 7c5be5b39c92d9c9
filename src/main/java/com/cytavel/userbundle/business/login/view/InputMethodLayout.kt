package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of the screen the keyboard is up, and when it grows back it is down.
 */
class InputMethodLayout(private val activity: Activity?) {

    interface KeyboardsChangeListener {
        /** state is KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE. */
        fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int)
    }

    private var listener: KeyboardsChangeListener? = null
    private var keyboardShown = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayout() }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener?) {
        this.listener = listener
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun onLayout() {
        val decor = activity?.window?.decorView ?: return
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        val screenHeight = decor.rootView.height
        val keyboardHeight = screenHeight - visible.bottom
        val shown = keyboardHeight > screenHeight / 4
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener?.onKeyBoardStateChange(
                if (shown) KEYBOARD_STATE_SHOW else KEYBOARD_STATE_HIDE, keyboardHeight, visible.bottom)
        }
    }

    fun onDestroy() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        listener = null
    }

    companion object {
        const val KEYBOARD_STATE_SHOW = -3
        const val KEYBOARD_STATE_HIDE = -2
    }
}
