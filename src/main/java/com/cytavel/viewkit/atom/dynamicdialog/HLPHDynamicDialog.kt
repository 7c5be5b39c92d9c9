package com.cytavel.viewkit.atom.dynamicdialog

import android.content.Context
import android.content.DialogInterface
import com.cytavel.router.HelloRouter

/**
 * Shows one dynamic dialog, made by the PHCommonBaseDialog router service registered under the
 * state's type, and passes its success, failure, actions and dismissal to the callback.
 */
class HLPHDynamicDialog(private val context: Context) {

    interface HLPHDialogCallback {
        fun success(viewType: Int)

        fun failed(viewType: Int, errorCode: Int, errorMsg: String)

        fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?)

        fun dismiss() {
        }
    }

    private var callback: HLPHDialogCallback? = null
    private var confirmListener: ((String, HashMap<String, Any>?) -> Unit)? = null
    private var onKeyListener: DialogInterface.OnKeyListener? = null
    private var dialog: PHCommonBaseDialog? = null

    fun setCallback(callback: HLPHDialogCallback?) {
        this.callback = callback
    }

    fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?) {
        this.onKeyListener = onKeyListener
        dialog?.setOnKeyListener(onKeyListener)
    }

    /** Called with each action of the dialog other than "close" (its confirming buttons): the action's name and data. */
    fun setConfirmListener(listener: (actionName: String, actionData: HashMap<String, Any>?) -> Unit) {
        confirmListener = listener
    }

    /** The name the pages show a dialog under; it is show. */
    fun showDialog(state: HLPHDynamicDialogState) = show(state)

    /** A type that no dialog is registered for fails with code -1. */
    fun show(state: HLPHDynamicDialogState) {
        val dialog = HelloRouter.getService(PHCommonBaseDialog::class.java, state.type.toString())
        if (dialog == null) {
            onShowFailed(state.type, -1, "no dynamic dialog for type ${state.type}")
            return
        }
        this.dialog = dialog
        dialog.setOnKeyListener(onKeyListener)
        @Suppress("UNCHECKED_CAST")
        dialog.showDialog(context, state.templateParams as HashMap<String, Any>?, this)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isShowing() ?: false

    fun onShowSuccess(type: Int, data: HashMap<String, out Any?>? = null) {
        callback?.success(type)
    }

    fun onShowFailed(type: Int, errorCode: Int, errorMsg: String) {
        callback?.failed(type, errorCode, errorMsg)
    }

    fun onAction(actionName: String, viewType: Int, actionData: HashMap<String, out Any?>? = null) {
        @Suppress("UNCHECKED_CAST")
        callback?.action(actionName, viewType, actionData as HashMap<String, Any>?)
        if (actionName != "close") confirmListener?.invoke(actionName, actionData as HashMap<String, Any>?)
    }

    fun onDialogDismiss() {
        callback?.dismiss()
    }
}
