/*
 * Shows a fixed notice about collecting highway fees. Once the view exists, it turns off
 * cancel-on-outside-touch, fills the title, subtitle and button text from hard-coded strings, and
 * makes both the close icon and the confirm button dismiss the dialog. The width factor is set in
 * onResume, so it is applied again each time the dialog resumes.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.hitch_dialog_driver_highway_fee_will_complete_alert.*

class WillCompleteOrderAlertDialog : HitchBaseDialog() {

    override fun getContentViewId() = R.layout.hitch_dialog_driver_highway_fee_will_complete_alert

    override fun onResume() {
        super.onResume()
        setDialogWidth(0.85f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)
        bindContent()
        initListener()
    }

    private fun bindContent() {
        // Each synthetic view is reached with a safe call, so a missing view skips its assignment
        // instead of throwing.
        tvTitle?.text = "高速费收款"
        tvSubTitle?.text = "1.车主仅可在乘客上车后-行程结束前发起高速费收款；\n 2.如已与乘客协商好分摊高速费，可联系乘客通过“添加费用”支付高速费"
        tvConfirmButton?.text = "我知道了"
    }

    private fun initListener() {
        ivClose?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        tvConfirmButton?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
    }

    companion object {
        fun newInstance() = WillCompleteOrderAlertDialog()
    }
}
