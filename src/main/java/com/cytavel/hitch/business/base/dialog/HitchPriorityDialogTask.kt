package com.cytavel.hitch.business.base.dialog

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * The dialog may be of any type, including null. Only the types listed in dismiss2 can be closed
 * through this task. In the hitch dialogs' own terms the queue's turn is onHide (the dialogs
 * before it are gone, so this one shows now), onShow is being passed over for a higher one, and
 * dismiss closes it.
 */
open class HitchPriorityDialogTask<T>(var dialog:T): PriorityDialogTask {

    override fun show() = onHide()

    override fun ignore() = onShow()

    override fun dismissDialog() = dismiss()

    open fun onShow() {

    }

    open fun onHide() {

    }

    open fun dismiss() = dismiss2()

    open fun dismiss2() {
        // A null dialog, or one of an unlisted type, makes dismiss2 do nothing.
        dialog?.let {
            when(it) {
                is Dialog -> {
                    it.dismiss()
                }
                is DialogFragment -> {
                    it.dismiss()
                }
                is HitchBaseDialog -> {
                    it.dismiss()
                }
                is ActionBaseDialog -> {
                    it.dismiss()
                }
                else -> {

                }
            }

        }
    }
}
