/*
 * Bottom-sheet confirmation dialog with close, cancel and confirm controls. Close and cancel only
 * dismiss it, while confirm runs onConfirmListener and then dismisses.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HighwayFeeCancelConfirmDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_highway_fee_cancel_confirm
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    /**
     * This listener is not stored in arguments, so it must be assigned after newInstance; on a
     * recreated instance it is null and confirm only dismisses.
     */
    var onConfirmListener : (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initListener()
    }

    private fun initListener() {
        // Views are looked up by id with safe calls, so an id missing from the layout leaves that
        // control without a listener and with no error.
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            runNoQuickClick {
                onConfirmListener?.invoke()
                dismiss()
            }
        }
    }

    override fun useBottomSheet(): Boolean = true

    companion object {
        /**
         * Takes no arguments because the dialog carries no data; its behaviour comes only from the
         * layout and onConfirmListener.
         */
        fun newInstance(): HighwayFeeCancelConfirmDialog {
            return HighwayFeeCancelConfirmDialog()
        }
    }
}
