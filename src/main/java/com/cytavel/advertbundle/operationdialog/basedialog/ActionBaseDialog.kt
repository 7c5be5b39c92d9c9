package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/** A loaded operation dialog that is built on the context it is shown on. */
class ActionBaseDialog(private val create: (Context) -> Dialog) {
    private var dialog: Dialog? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun show(context: Context) {
        dialog = create(context).also {
            it.setOnDismissListener(dismissListener)
            it.show()
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        dialog?.setOnDismissListener(listener)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
