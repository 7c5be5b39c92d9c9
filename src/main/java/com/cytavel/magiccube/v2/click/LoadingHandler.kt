/*
 * Shows a loading dialog, toasts and button alerts for a weakly held context. Showing is skipped
 * when that context is gone, or is an Activity that is finishing or destroyed. One loading dialog
 * is kept and reused until dismissLoading clears it. Alerts choose a column or row dialog builder
 * from the descriptor's orientation and button count. Each button reports its index to the
 * descriptor's listener before the dialog closes.
 */
package com.cytavel.magiccube.v2.click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast

import java.lang.ref.WeakReference

class LoadingHandler(context: Context) : ILoading {

    /**
     * Held weakly so the handler does not keep an Activity alive; once the context is collected,
     * showLoading, showToast and showAlert return without effect.
     */
    private val contextRef = WeakReference(context)
    /**
     * The single loading dialog: null until first shown, and null again after dismissLoading.
     */
    private var dialog: Dialog? = null
    private val context: Context?
        get() = contextRef.get()

    private val validContext: Context?
        get() {
            val context = context ?: return null
            if (context is Activity) {
                if (context.isFinishing) return null
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (context.isDestroyed) return null
                }
            }
            return context
        }

    override fun showLoading(text: String?) {
        val context = validContext ?: return
        // An existing dialog is only shown again, so text passed on later calls is ignored until
        // dismissLoading resets it.
        if (dialog == null) {
            val builder = HMUILoadingDialog.Builder(context)
            builder.setMessage(text ?: "正在加载...")
            dialog = builder.build().apply {
                // Back or an outside touch cancels the dialog but keeps the reference, so the next
                // showLoading shows the same dialog again.
                setCanceledOnTouchOutside(true)
                setCancelable(true)
                show()
            }
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    override fun dismissLoading() {
        // Does nothing when no dialog exists; the next showLoading then builds a fresh one with
        // its own text.
        dialog?.dismiss()
        dialog = null
    }

    override fun showToast(text: String?) {
        if (text.isNullOrBlank()) return
        val context = validContext ?: return
        // Any exception from the toast call is swallowed.
        runCatching {
            HMUIToast.toast(context, text)
        }
    }

    override fun showAlert(desc: AlertDescriptor) {
        val context = validContext ?: return
        val buttonSize = desc.buttons?.size ?: 0
        // && binds tighter than ||, so the column layout is used for orientation "column", or for
        // any orientation other than "row" with more than two buttons. For example, null with 3
        // buttons gives column, null with 2 gives row, and "row" with 4 stays row.
        if (desc.orientation == "column" || desc.orientation != "row" && buttonSize > 2) {
            showAlertDialog(context, desc)
        } else {
            showSimpleDialog(context, desc)
        }
    }

    /**
     * 列布局
     */
    private fun showAlertDialog(context: Context, desc: AlertDescriptor) {
        // When the descriptor leaves them null, cancelable defaults to true and
        // cancel-on-outside-touch defaults to false.
        val builder = HMUIDialogHelper
            .BuilderX01(context)
            .setTitle(desc.title)
            .setCancelable(desc.cancelable ?: true)
            .setMessage(desc.message)
            .setCanceledOnTouchOutside(desc.canceledOnTouchOutside ?: false)
        // The index i is the button's position in desc.buttons, which lets the listener tell
        // buttons apart; style "stroke" maps to 1 and anything else to 0.
        desc.buttons?.forEachIndexed { i, buttonDesc ->
            val params = IDialogContentProvider.ButtonParams()
            params.setStyle(if (buttonDesc.style == "stroke") 1 else 0)
            params.setText(buttonDesc.text)
            params.setAutoDismiss(true)
            // The descriptor's listener runs first, and then the dialog is dismissed through the
            // clicked view.
            params.setOnClickListener { v ->
                desc.onButtonClickListener?.onButtonClick(i, buttonDesc)
                HMUIDialogHelper.dismissDialog(v)
            }
            builder.addButton(params)
        }
        builder.build().show()
    }

    /**
     * 行布局
     */
    private fun showSimpleDialog(context: Context, desc: AlertDescriptor) {
        // Builds the row dialog with the same defaults and button wiring as the column variant.
        val builder = HMUIDialogHelper
            .Builder01(context)
            .setTitle(desc.title)
            .setMessage(desc.message)
            .setCancelable(desc.cancelable ?: true)
            .setCanceledOnTouchOutside(desc.canceledOnTouchOutside ?: false)
        desc.buttons?.forEachIndexed { i, buttonDesc ->
            val params = IDialogContentProvider.ButtonParams()
            params.setStyle(if (buttonDesc.style == "stroke") 1 else 0)
            params.setText(buttonDesc.text)
            params.setAutoDismiss(true)
            params.setOnClickListener { v ->
                desc.onButtonClickListener?.onButtonClick(i, buttonDesc)
                HMUIDialogHelper.dismissDialog(v)
            }
            builder.addButton(params)
        }
        builder.build().show()
    }
}
