package com.cytavel.hitch.business.common.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Invites the passenger to follow the WeChat notice account once the commute is saved: submit goes
 * on to follow it, cancel declines.
 */
class HitchPassengerFollowWXDialog : HitchBaseDialog() {
    companion object {
        fun newInstance() = HitchPassengerFollowWXDialog()
    }

    var submitCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    override fun getContentViewId() = R.layout.hitch_passenger_follow_wx_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            dismiss()
            submitCallback?.invoke()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
    }
}
