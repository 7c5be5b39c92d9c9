/*
 * A modal prompt asking the driver whether to collect a highway fee, reporting the choice through
 * two optional callbacks. After onViewCreated wires the buttons, each click runs inside
 * runNoQuickClick, fires the matching callback if one is set and then dismisses. The close icon
 * only dismisses. Callers must assign the callbacks before the buttons are tapped.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

/**
 * 高速费收款提示弹窗
 */
class HighwayFeeChargeAlertDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HighwayFeeChargeAlertDialog()
    }

    var onNotNeedCharge: (() -> Unit)? = null
    var onLaunchCharge: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_highway_fee_charge_alert

    override fun onResume() {
        super.onResume()
        // This is set in onResume rather than onViewCreated, so it is applied again each time the
        // dialog resumes.
        setDialogWidth(0.85f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps do not close the dialog, so the driver has to use one of the three buttons.
        setCanceledOnTouchOutside(false)
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
    }

    private fun setupListeners() {
        // 关闭弹窗
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this::onCloseClicked)
        // 发起收款按钮点击事件
        view?.findViewById<TextView>(R.id.tvLaunchChargeButton)?.setOnClickListener(this::onLaunchClicked)
        // 不用收了
        view?.findViewById<TextView>(R.id.tvNotNeedChargeButton)?.setOnClickListener(this::onNotNeedClicked)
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
     * 发起收费
     */
    private fun onLaunchClicked(view: View) {
        runNoQuickClick {
            // The callback runs before dismiss, while the dialog is still attached.
            onLaunchCharge?.invoke()
            dismiss()
        }
    }

    private fun onNotNeedClicked(view: View) {
        runNoQuickClick {
            onNotNeedCharge?.invoke()
            dismiss()
        }
    }

}
