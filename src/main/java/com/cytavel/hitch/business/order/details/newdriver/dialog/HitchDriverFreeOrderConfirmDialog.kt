/*
 * A confirm dialog that cannot be cancelled with back or an outside tap, showing the title and
 * subtitle passed to its constructor. The left button runs onLeftClick and then dismisses, the
 * right button runs onRightClick and leaves the dialog open, and the close icon only dismisses.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_driver_free_order_confirm.*

class HitchDriverFreeOrderConfirmDialog(
    private val title : CharSequence,
    private val subTitle : CharSequence
) : HitchBaseDialog() {

    var onLeftClick: (() -> Unit)? = null
    var onRightClick: (() -> Unit)? = null

    // Each view is reached with a safe call, so a view missing from the layout is skipped.
    private fun bindViews() {
        tvTitle?.text = title
        tvSubTitle?.text = subTitle
        tvLeftButton?.setOnClickListener(::onLeftButtonClicked)
        tvRightButton?.setOnClickListener(::onRightButtonClicked)
        ivClose?.setOnClickListener(::onCloseClicked)
    }

    private fun onLeftButtonClicked(view: View) {
        onLeftClick?.invoke()
        dismiss()
    }

    private fun onRightButtonClicked(view: View) {
        // There is no dismiss here, so the onRightClick handler decides whether the dialog closes.
        onRightClick?.invoke()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_free_order_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After this only the buttons or the close icon can end the dialog.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        bindViews()
    }
}
