/*
 * Runs the listener only when isClickEnabled allows it, always passing the constructor's view
 * rather than v.
 */
package com.cytavel.moped.platform.utils

import android.view.View

internal class ClickWithTriggerListener(
    private val view: View,
    private val listener: (v: View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (view.isClickEnabled()) {
            listener.invoke(view)
        }
    }
}
