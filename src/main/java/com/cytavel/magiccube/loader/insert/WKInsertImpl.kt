/*
 * Shows a MagicBoxLayout as an interstitial inside a WKDialog. show() reuses the first dialog it
 * creates and binds its show and dismiss listeners again, which forward to the optional
 * IWKInsertDialogListener. On dismissal the layout is released before the listener is told.
 */
package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.widget.MagicBoxLayout

class WKInsertImpl(
    private val magicBoxLayout: MagicBoxLayout,
    private val params: WKLoaderParam,
) : IWKInsert {

    private var dialogListener: IWKInsertDialogListener? = null

    private var dialog:WKDialog? = null

    /**
     * Set by dismiss() before the dialog closes, so onDismiss reports it; close() passes false.
     */
    private var canceled = false

    override fun show() {
        if (!UIUtils.isContextAlive(magicBoxLayout.context)) return
        val d = dialog ?: WKDialog.create(magicBoxLayout, params)
        d.setOnShowListener {
            dialogListener?.onShowing()
        }
        d.setOnDismissListener {
            magicBoxLayout.release()
            dialogListener?.onDismiss(canceled)
        }
        d.show()
        dialog = d
    }

    override fun setDialogListener(listener: IWKInsertDialogListener) {
        dialogListener = listener
    }

    override fun dismiss(canceled: Boolean) {
        this.canceled = canceled
        dialog?.dismiss()
    }

    /**
     * Returns false until show() has created a dialog.
     */
    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun close() {
        dismiss(false)
    }
}
