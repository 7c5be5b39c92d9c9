/*
 * A bottom-sheet input where the driver enters a highway fee in yuan with at most one decimal
 * place, either to launch a charge or to change one. newInstance packs the model's amounts and the
 * mode into arguments, and onCreate copies them into fields. onViewCreated then uses those fields
 * to fill the subtitle, prefill the field and label the button before attaching listeners. A
 * TextWatcher rewrites bad input as it is typed, and confirm turns the text into an Int of the
 * amount times 100 for onConfirm. The dialog does not close itself after a confirm.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import java.math.BigDecimal

/**
 * 高速费收费弹窗
 */
class HighwayFeeChargeLaunchDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_highway_fee_charge

    companion object {

        /**
         * 需支付的高速费
         */
        private const val KEY_NEED_PAY_HIGHWAY_FEE = "key_param_need_pay_highway_fee"

        /**
         * 高速费最大额（单位：分）
         */
        private const val KEY_MAX_HIGHWAY_FEE = "key_param_max_highway_fee"

        /**
         * 高速费最小额（单位：分）
         */
        private const val KEY_MIN_HIGHWAY_FEE = "key_param_min_highway_fee"

        /**
         * 发起收费过程 or 修改收费过程
         */
        private const val KEY_LAUNCH_OR_CHANGE = "key_param_launch_or_change"


        /**
         *
         * @param launch 发起收费过程 or 修改收费过程
         */
        fun newInstance(
            model: HighwayFeeChargeModel,
            launch: Boolean? = true
        ) = HighwayFeeChargeLaunchDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_NEED_PAY_HIGHWAY_FEE, model.needPayHighwayFee)
                putInt(KEY_MAX_HIGHWAY_FEE, model.maxHighwayFee)
                putInt(KEY_MIN_HIGHWAY_FEE, model.minHighwayFee)
                // A null launch argument is stored as true, so only an explicit false selects
                // change mode.
                putBoolean(KEY_LAUNCH_OR_CHANGE, launch ?: true)
            }
        }
    }

    private var needPayFee: Int = 0
    private var maxFee: Int = 0
    private var minFee: Int = 0
    private var isLaunch: Boolean = true
    /**
     * This is the number of digits allowed after the decimal point; the watcher trims anything
     * past it, and the toast text matches this value of 1.
     */
    private val decimalDigits = 1

    /**
     * Receives the entered amount times 100, so 12.5 becomes 1250; the dialog stays open, so the
     * caller decides when to dismiss.
     */
    var onConfirm: ((highwayFee: Int) -> Unit)? = null

    /**
     * Makes the base dialog present this content as a bottom sheet.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogSoftKeyboardThemeAdjustPanAndVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 for a missing key, so these fallbacks only matter when arguments is
        // null.
        needPayFee = arguments?.getInt(KEY_NEED_PAY_HIGHWAY_FEE) ?: 0
        maxFee = arguments?.getInt(KEY_MAX_HIGHWAY_FEE) ?: 0
        minFee = arguments?.getInt(KEY_MIN_HIGHWAY_FEE) ?: 0
        // getBoolean defaults to false for a missing key, but newInstance always writes this one.
        isLaunch = arguments?.getBoolean(KEY_LAUNCH_OR_CHANGE) ?: true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the alert dialog, a tap outside the sheet dismisses it.
        setCanceledOnTouchOutside(true)
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        view?.findViewById<RichTextView>(R.id.tvSubTitle)?.apply {
            // With no positive estimate, the subtitle is cleared instead of showing a zero amount.
            setRichText(if (maxFee <= 0) RichTextEntity() else RichTextEntity(richTextDetailList = listOf(
                RichTextDetail("本次行程平台预估高速费", "#879099", textFontSize = 14f),
                RichTextDetail(maxFee.formatMoney("##.#") + "元", "#FE5D00", textFontSize = 14f),
                RichTextDetail("，请与乘客沟通高速费，合理收款", "#879099", textFontSize = 14f)
            )))
        }

        view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.apply {
            // The field is prefilled only when changing an existing positive fee, with the cursor
            // placed after the text so typing appends.
            if (!isLaunch && needPayFee > 0) {
                setText(needPayFee.formatMoney("##.#"), TextView.BufferType.EDITABLE)
                setSelection(needPayFee.formatMoney("##.#").length)
            }
            // The initial button state follows needPayFee rather than the field's text.
            updateConfirmState(needPayFee > 0)
        }

        view?.findViewById<TextView>(R.id.tvConfirmButton)?.text = if (isLaunch) "发起收款" else "确认修改"
    }

    private fun setupListeners() {
        view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Every setText below fires this watcher again with the new text, so each
                // correction is rechecked in a second pass.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        updateConfirmState(s.isNotEmpty())

                        //验证输入金额的正确性
                        if (s.toString().contains(".")) {
                            // A second dot cuts the text back to everything up to and including
                            // the first dot, so "12.5." becomes "12.".
                            if (s.subSequence(s.toString().indexOf(".") + 1, s.length)
                                    .contains(".")) {
                                val temp = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 1)
                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.setText(temp)
                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)
                                    ?.setSelection(temp.length)
                            }
                            else if (s.length - 1 - s.toString().indexOf(".") > decimalDigits) {
                                // This branch is reached when more than one digit follows the dot.
                                // For "3.45" the dot is at index 1, and 4 - 1 - 1 = 2 exceeds 1,
                                // so the text is cut to its first 3 characters, "3.4".
                                showToast(this@HighwayFeeChargeLaunchDialog.context, "金额精度支持一位小数")
                                val temp = s.toString()
                                    .subSequence(0,
                                        s.toString().indexOf(".") + decimalDigits + 1)

                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.setText(temp)
                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)
                                    ?.setSelection(temp.length)
                            }
                        }

                        // A lone dot becomes "0." with the cursor placed after the dot.
                        if (s.toString().trim()
                                .substring(0) == ".") {
                            //清楚小数点首位小数点，小数点左边补0
                            val temp = "0$s"
                            view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.setText(temp)
                            view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.setSelection(2)
                        }

                        // A leading zero followed by anything other than a dot is reduced to "0",
                        // so "05" becomes "0" while "0.5" is kept.
                        if (s.toString().startsWith("0")
                            && s.toString().trim().length > 1) {
                            if (s.toString().substring(1, 2) != ".") {
                                //第一位不能为0的逻辑
                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)
                                    ?.setText(s.subSequence(0, 1))
                                view?.findViewById<EditText>(R.id.etHighwayFeeCharge)
                                    ?.setSelection(1)
                            }
                        }
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        // 关闭弹窗
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this::onCloseClicked)
        // 立即发起
        view?.findViewById<TextView>(R.id.tvConfirmButton)?.setOnClickListener(this::onConfirmClicked)
    }

    /**
     * This only changes the hint visibility and the button background; the button stays clickable,
     * so onConfirmClicked still guards against empty and zero input.
     */
    private fun updateConfirmState(isActive: Boolean) {
        if (isActive) {
            view?.findViewById<TextView>(R.id.ivHighwayFeeChargeHint)?.makeInvisible()
        } else {
            view?.findViewById<TextView>(R.id.ivHighwayFeeChargeHint)?.makeVisible()
        }
        view?.findViewById<TextView>(R.id.tvConfirmButton)?.setBackgroundResource(
            if (isActive) R.drawable.hitch_button_bg_00c4fa_007cf0_radius_8
            else R.drawable.hitch_shape_bcc4cc_radius_8
        )
    }

    /**
     * 关闭弹窗
     */
    private fun onCloseClicked(view: View) {
        runNoQuickClick {
            dismiss()
        }
    }

    /**
     * 发起收款点击
     */
    private fun onConfirmClicked(view: View) {
        runNoQuickClick {
            val etText = this@HighwayFeeChargeLaunchDialog.view?.findViewById<EditText>(R.id.etHighwayFeeCharge)?.text.toString()
            val highwayFeeStr = if (etText.isEmpty()) null else etText
            // Empty text ends the click with no message and no callback.
            highwayFeeStr ?: return@runNoQuickClick
            // BigDecimal avoids float rounding: "12.5" times 100 gives 1250, and "0." parses to 0,
            // which is rejected below.
            val highwayFee = BigDecimal(highwayFeeStr).multiply(BigDecimal(100)).toInt()
            // Zero, as from "0" or "0.0", shows a toast and keeps the dialog open.
            if (highwayFee > 0) {
                onConfirm?.invoke(highwayFee)
            } else {
                showToast(context, "高速费需大于0")
            }
        }
    }
}
