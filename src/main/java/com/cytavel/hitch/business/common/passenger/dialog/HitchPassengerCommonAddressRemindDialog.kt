package com.cytavel.hitch.business.common.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Asks before the common address page closes with unsaved edits: submit leaves the page, cancel
 * stays on it.
 */
class HitchPassengerCommonAddressRemindDialog : HitchBaseDialog() {
    companion object {
        fun newInstance() = HitchPassengerCommonAddressRemindDialog()
    }

    var submitCallback: (() -> Unit)? = null

    override fun getContentViewId() = R.layout.hitch_passenger_common_address_remind_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            dismiss()
            submitCallback?.invoke()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
