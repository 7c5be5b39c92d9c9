/*
 * Bottom-sheet tip dialog with left, right and close tap targets. bindViews wires them in
 * onViewCreated, and each one dismisses the dialog. Left and right taps then forward to the
 * optional listener set through setListener.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * Description : 司机 - 联系乘客提示
 */

class HitchDriverContactPaxTipsDialog : HitchBaseDialog() {

    /**
     * Null until setListener is called. Left and right taps still dismiss the dialog without a
     * listener.
     */
    private var listener: OnItemClickListener? = null

    companion object {
        fun newInstance() = HitchDriverContactPaxTipsDialog()
    }

    interface OnItemClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun setListener(listener: OnItemClickListener): HitchDriverContactPaxTipsDialog {
        this.listener = listener
        return this
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_contact_pax_tips

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
    }

    override fun useBottomSheet(): Boolean = true

    private fun bindViews() {
        // The !! makes a missing view throw, so the layout must contain tvLeft and tvRight as
        // ImageViews and ivClose as an IconFontTextView.
        view?.findViewById<ImageView>(R.id.tvLeft)!!.setOnClickListener(this@HitchDriverContactPaxTipsDialog::onLeftClick)
        view?.findViewById<ImageView>(R.id.tvRight)!!.setOnClickListener(this@HitchDriverContactPaxTipsDialog::onRightClick)
        view?.findViewById<IconFontTextView>(R.id.ivClose)!!.setOnClickListener(this@HitchDriverContactPaxTipsDialog::onCloseClick)
    }

    /**
     * Dismisses first and only then notifies the listener, the reverse of the order used in
     * HitchDriverConfirmDialog.
     */
    private fun onLeftClick(view: View) {
        dismiss()
        listener?.onLeftClick()
    }

    private fun onRightClick(view: View) {
        dismiss()
        listener?.onRightClick()
    }

    /**
     * Close only dismisses the dialog; the listener is not told about it.
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }
}
