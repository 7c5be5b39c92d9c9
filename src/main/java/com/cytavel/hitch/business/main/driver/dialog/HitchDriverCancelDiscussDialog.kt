/*
 * Shows a cancel-confirmation dialog whose close icon and left button only dismiss it, while the
 * right button runs onConfirm and then dismisses. Listeners are attached in onViewCreated, and the
 * dialog is set cancelable with outside-touch cancelling enabled.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverCancelDiscussDialog : HitchBaseDialog() {

    /**
     * Optional; when null the right button just dismisses.
     */
    var onConfirm: ((
    ) -> Unit)? = null

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onLeftButtonClicked(view: View) {
        dismiss()
    }

    private fun onRightButtonClicked(view: View) {
        // The callback runs before dismiss, while the dialog is still showing.
        onConfirm?.invoke()
        dismiss()
    }

    override fun getContentViewId(): Int = R.layout.hitch_driver_dialog_cancel_discuss

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        setCanceledOnTouchOutside(true)
        // The safe calls skip a listener silently if the view or the id is missing.
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(::onCloseClicked)
        this.view?.findViewById<TextView>(R.id.tvLeftButton)?.setOnClickListener(::onLeftButtonClicked)
        this.view?.findViewById<TextView>(R.id.tvRightButton)?.setOnClickListener(::onRightButtonClicked)
    }
}
