/*
 * A dialog whose single button closes it and then asks for the phone permission. Once the
 * permission is granted, it dials a fixed number through the host activity. A denial does nothing.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.permission.SCPermissionDelegate

import org.jetbrains.anko.makeCall

class OrderShareSafeCallDialog : SCBaseDialog() {

    companion object {
        fun newInstance(): OrderShareSafeCallDialog {
            return OrderShareSafeCallDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_sc_order_share_safe_call

    override fun isCancelOnTouchOutside(): Boolean = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
            // The request is tied to hostActivity rather than to this dialog, which has already
            // been dismissed when the request starts.
            SCPermissionDelegate(hostActivity, object : SCPermissionDelegate.PermissionCallback{
                override fun onGranted() {

                    // Anko's makeCall starts a direct call intent, which is why the phone
                    // permission must be granted first.
                    hostActivity.makeCall("02155550100")

                }

                // A denial is left silent: there is no message and no retry.
                override fun onDenied() {}
            }).requestPhone()
        }

    }
}
