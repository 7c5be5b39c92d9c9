/*
 * Shows a dialog anchored to the bottom of the screen. The window layout is adjusted just before
 * the dialog is shown, and an optional listener runs once it is visible.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.hellobikeatlas.R

class BottomDialog : AppCompatDialog {
    var onShowListener: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, theme: Int = R.style.payDialog) : super(context, theme)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) :
            super(context, cancelable, cancelListener)

    override fun show() {
        val window = window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // is only as tall as its content.
            it.setLayout(-1, -2)
            it.setGravity(Gravity.BOTTOM)
        }
        super.show()
        // This runs after super.show(), so the listener sees a dialog that is already showing.
        onShowListener?.invoke()
    }
}
