package com.cytavel.middle.securitycenter.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult

/**
 * 行程安心保障说明弹窗
 */
class SCTripSafeGuaranteeDialog : SCBaseDialog() {

    private var dismissListener: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_sc_trip_safe_guarantee

    override fun isCancelOnTouchOutside(): Boolean = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    companion object {
        fun newInstance(info: SafeGuaranteeResult, userType: Int, orderGuid: String, driverOrderGuid: String?,
                        orderStatus: Int): SCTripSafeGuaranteeDialog {
            return SCTripSafeGuaranteeDialog().apply {
                arguments = Bundle().apply {
                    putInt("userType", userType)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("orderStatus", orderStatus)
                }
            }
        }
    }
}
