/*
 * Asks in a bottom sheet whether the user wants to change their phone number. newInstance stores a
 * role and an order state in the arguments bundle, and onCreate reads them back. The modify button
 * opens the /user/changeMobile route through HelloRouter and then dismisses, while the other
 * button only dismisses.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter

class HitchDetailModifyPhoneDialog : HitchBaseDialog() {

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_detail_modify_phone

    private var role = 0

    private var orderState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 for a missing key, and the elvis operator also covers a null arguments
        // bundle, so both fields default to 0.
        role = arguments?.getInt(KEY_ROLE) ?: 0
        orderState = arguments?.getInt(KEY_ORDER_STATE) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvNotModify).setOnClickListener { onCancelClick(it) }
        view.findViewById<TextView>(R.id.tvModify).setOnClickListener { onModifyClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onModifyClick(view: View) {
        // Navigation uses the host activity before dismiss is called.
        HelloRouter.navigate(activity, "/user/changeMobile")
        dismiss()
    }


    companion object {
        private const val KEY_ROLE = "key_role"
        private const val KEY_ORDER_STATE = "key_order_state"
        /**
         * Values go through the arguments bundle rather than the constructor, so they are kept
         * when the fragment is recreated.
         */
        fun newInstance(role: Int, orderState: Int) = HitchDetailModifyPhoneDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_ROLE, role)
                putInt(KEY_ORDER_STATE, orderState)
            }
        }
    }
}
