/*
 * Shows a bottom sheet confirming that the highway fee was collected, with the amount highlighted
 * in the title. newInstance copies only needPayHighwayFee from the model into the arguments
 * Bundle, and onCreate reads it back into needPayFee. onViewCreated then builds the two-part
 * rich-text title from that field and wires the close and confirm buttons, both of which just
 * dismiss the sheet.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * 高速费收款成功的 Bottom Sheet
 */
class HighwayFeeChargeSuccessDialog : HitchBaseDialog() {

    companion object {
        /**
         * This is the Bundle key that both newInstance and onCreate use; if they used different
         * keys, the fee would read back as 0.
         */
        private const val needPayFeeKey = "key_param_need_pay_highway_fee"

        fun newInstance(model: HighwayFeeChargeModel): HighwayFeeChargeSuccessDialog {
            return HighwayFeeChargeSuccessDialog().also {
                it.arguments = Bundle().apply {
                    putInt(needPayFeeKey, model.needPayHighwayFee)
                }
            }
        }
    }

    /**
     * Holds 0 until onCreate runs, and setupTitle reads it, so the title must not be built before
     * onCreate.
     */
    private var needPayFee = 0

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_highway_fee_charge_success
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis covers a null arguments Bundle, as when the dialog is built without
        // newInstance; a missing key also gives 0 from getInt.
        needPayFee = arguments?.getInt(needPayFeeKey) ?:0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets a tap outside the sheet dismiss it, in addition to the two buttons.
        setCanceledOnTouchOutside(true)
        setupTitle()
        bindListeners()
    }

    private fun setupTitle() {
        // If the layout has no tvTitle RichTextView, the safe-call chain skips the title without
        // any error.
        view?.findViewById<RichTextView>(R.id.tvTitle)?.setRichText(
            RichTextEntity(
                richTextDetailList = listOf(
                    RichTextDetail(
                        text = "高速费成功收款",
                        textColor = "#242926",
                        textFontWeight = "bold",
                        textFontSize = 18f
                    ),
                    RichTextDetail(
                        text = "${needPayFee.formatMoney("##.#")}元",
                        textColor = "#FE5D00",
                        textFontWeight = "bold",
                        textFontSize = 18f
                    )
                )
            )
        )
    }

    private fun bindListeners() {
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this::onCloseClick)
        view?.findViewById<TextView>(R.id.tvConfirmButton)?.setOnClickListener(this::onConfirmClick)
    }

    /**
     * Close and confirm act the same way: both dismiss the sheet through runNoQuickClick.
     */
    private fun onCloseClick(v: View) = runNoQuickClick {
        dismiss()
    }

    private fun onConfirmClick(v: View) = runNoQuickClick {
        dismiss()
    }
}
