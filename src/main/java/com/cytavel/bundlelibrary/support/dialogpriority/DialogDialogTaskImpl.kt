/*
 * Adapts a nullable Dialog to PriorityDialogTask; ignore does nothing, and dismissal happens only
 * while the dialog is showing.
 */
package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Dialog

internal class DialogDialogTaskImpl(
  var dialog: Dialog?
) : PriorityDialogTask {
  override fun ignore() {

  }

  override fun show() = dialog?.show() ?: Unit

  override fun dismissDialog() {
    if (dialog?.isShowing == true) {
      dialog?.dismiss()
    }
  }
}
