/*
 * Shows a bottom sheet telling the driver that the passenger has not yet paid the highway fee, and
 * lets the driver close it, undo the charge or change the fee. newInstance packs the model's
 * maximum, minimum and payable fees into the arguments Bundle, and onCreate unpacks them into
 * fields. onViewCreated then builds the three-part title from needPayFee. Undo and change-fee call
 * the host's callback first and then dismiss, so the host must set those properties before the
 * user taps the buttons.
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
 * 高速费待收款的 Bottom Sheet
 */
class HighwayFeeChargingDialog : HitchBaseDialog() {

    companion object {
        private const val maxFeeKey = "key_param_max_highway_fee"
        private const val minFeeKey = "key_param_min_highway_fee"
        /**
         * Uses the same key string that the success dialog uses for the payable fee.
         */
        private const val needPayFeeKey = "key_param_need_pay_highway_fee"

        fun newInstance(model: HighwayFeeChargeModel): HighwayFeeChargingDialog {
            return HighwayFeeChargingDialog().also {
                it.arguments = Bundle().apply {
                    putInt(maxFeeKey, model.maxHighwayFee)
                    putInt(minFeeKey, model.minHighwayFee)
                    putInt(needPayFeeKey, model.needPayHighwayFee)
                }
            }
        }
    }

    /**
     * The host sets this after newInstance; if it stays null, the undo button only dismisses the
     * sheet.
     */
    var undoCallback: (() -> Unit)? = null
    /**
     * Follows the same rule as undoCallback, but for the change-fee button.
     */
    var changeFeeCallback: (() -> Unit)? = null

    private var maxFee = 0
    private var minFee = 0
    private var needPayFee = 0

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_highway_fee_charging
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each read gives 0 when arguments is null, and getInt also gives 0 for a missing key.
        maxFee = arguments?.getInt(maxFeeKey) ?: 0
        minFee = arguments?.getInt(minFeeKey) ?: 0
        needPayFee = arguments?.getInt(needPayFeeKey) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        bindTitle()
        bindListeners()
    }

    private fun bindTitle() {
        // The amount sits between the prefix and the suffix, so the line reads as text, amount,
        // text. All three parts share size and weight and differ only in color.
        view?.findViewById<RichTextView>(R.id.tvTitle)?.setRichText(
            RichTextEntity(richTextDetailList = listOf(
                RichTextDetail(
                    text = "待乘客支付",
                    textColor = "#242926",
                    textFontSize = 18f,
                    textFontWeight = "medium"
                ),
                RichTextDetail(
                    text = "${needPayFee.formatMoney("##.#")}元",
                    textColor = "#FE5D00",
                    textFontSize = 18f,
                    textFontWeight = "medium"
                ),
                RichTextDetail(
                    text = "高速费",
                    textColor = "#242926",
                    textFontSize = 18f,
                    textFontWeight = "medium"
                )
            ))
        )
    }

    private fun bindListeners() {
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this::onCloseClick)
        view?.findViewById<TextView>(R.id.tvUndoCharge)?.setOnClickListener(this::onUndoClick)
        view?.findViewById<TextView>(R.id.tvChangeFee)?.setOnClickListener(this::onChangeFeeClick)
    }

    private fun onCloseClick(v: View) = runNoQuickClick { dismiss() }

    private fun onUndoClick(v: View) = runNoQuickClick {
        // The callback runs before dismiss; if it is null it is skipped, and the sheet still
        // closes.
        undoCallback?.invoke()
        dismiss()
    }

    private fun onChangeFeeClick(v: View) = runNoQuickClick {
        changeFeeCallback?.invoke()
        dismiss()
    }
}
