/*
 * Shows a full-width error dialog at the bottom with a title and one confirm button, and reports a
 * close or confirm tap to a callback. Back and outside touches can't cancel it. It is built
 * through create, which keeps the callback in a field. An instance rebuilt through the no-argument
 * constructor has no callback and closes itself at once.
 */
package com.cytavel.hitch.business.im.chat.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * Built through create, and the arguments are held in fields rather than in a Bundle.
 */
class IMErrorDialog private constructor(private val title: String, private val confirm: String, private val callback: Callback?) : HitchBaseDialog() {
    /** The fragment manager rebuilds a shown dialog through this; its callback can't come back, so it closes. */
    constructor() : this("", "", null)

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_im_error
    }

    override fun onResume() {
        super.onResume()
        this.setDialogWidth(1.0f)
        this.setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null callback only comes from the no-argument constructor, where the title and button
        // text would be empty, so the dialog closes without binding any view.
        if (callback == null) {
            dismissAllowingStateLoss()
            return
        }
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        this.view?.findViewById<TextView>(R.id.tvTitle)!!.text = title
        this.view?.findViewById<TextView>(R.id.tvConfirm)!!.text = confirm
        this.view?.findViewById<IconFontTextView>(R.id.ivClose)!!.setOnClickListener { this.onCloseClick(it) }
        this.view?.findViewById<TextView>(R.id.tvConfirm)!!.setOnClickListener { this.onConfirmClick(it) }
    }

    private fun onCloseClick(view: View) {
        // Dismisses before notifying, so the callback runs while the dialog is already closing;
        // confirm below keeps the same order.
        this.dismiss()
        this.callback?.onClose()
    }
    private fun onConfirmClick(view: View) {
        this.dismiss()
        this.callback?.onConfirm()
    }

    interface Callback {
        fun onClose()
        fun onConfirm()
    }

    companion object {
        fun create(title: String, confirm: String, callback: Callback): IMErrorDialog {
            return IMErrorDialog(title, confirm, callback)
        }
    }
}
