package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Context
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 * The PK (order competition) result dialogs: DSL pages shown in the middle dynamic dialog.
 */
object HitchPKDialogUtil {

    /** Shows the DSL dialog with callback; nothing is shown for an empty dslUrl. */
    fun showDynamicDialog(
        context: Context,
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        callback: HLPHDynamicDialog.HLPHDialogCallback?
    ): HLPHDynamicDialog? {
        if (dslUrl.isNullOrEmpty()) return null
        return HLPHDynamicDialog(context).apply {
            setCallback(callback)
            show(
                HLPHDynamicDialogState(
                    HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
                    hashMapOf("dslUrl" to dslUrl, "dslData" to dslData?.let { HashMap(it) })
                )
            )
        }
    }

    /**
     * Shows the DSL dialog and hands each of its actions to onAction, as the action's data with
     * the action's name under "actionName". A "close" action closes the dialog.
     */
    fun showPkDialog(
        context: Context,
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        onAction: (Map<String, Any>) -> Unit
    ): HLPHDynamicDialog? {
        var dialog: HLPHDynamicDialog? = null
        dialog = showDynamicDialog(context, dslUrl, dslData, object : HLPHDynamicDialog.HLPHDialogCallback {
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {}

            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
                onAction(HashMap(actionData ?: hashMapOf()).apply { put("actionName", actionName) })
                if (actionName == "close") dialog?.dismiss()
            }
        })
        return dialog
    }
}
