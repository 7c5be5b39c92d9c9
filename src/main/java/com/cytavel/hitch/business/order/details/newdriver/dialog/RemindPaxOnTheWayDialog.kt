/*
 * Bottom-sheet dialog that shows the main, sub and button texts of a
 * RemindPassengerOnTheWayMessage. newInstance stores the message in the arguments bundle, onCreate
 * reads it back, and onViewCreated copies its fields into three TextViews. On confirm, the dialog
 * dismisses itself first and then calls clickListener.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayMessage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class RemindPaxOnTheWayDialog : HitchBaseDialog() {

    private var message: RemindPassengerOnTheWayMessage? = null

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_remind_pax_on_the_way

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing or of another type, message stays null and the three
        // TextViews are left as inflated.
        message = arguments?.getSerializable(KEY_REMIND_PAX_DATA) as? RemindPassengerOnTheWayMessage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        message?.apply {
            requireView().findViewById<TextView>(R.id.tvTitle).text = main
            requireView().findViewById<TextView>(R.id.tvSubtitle).text = sub
            requireView().findViewById<TextView>(R.id.tvConfirm).text = button
        }
        // Attached even when message is null, so the confirm tap still dismisses the dialog.
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener(this::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
        dismiss()
        clickListener?.invoke(view)
    }

    var clickListener: ((View) -> Unit)? = null

    companion object {

        const val KEY_REMIND_PAX_DATA = "remind_pax_data"

        fun newInstance(message: RemindPassengerOnTheWayMessage): RemindPaxOnTheWayDialog {
            return RemindPaxOnTheWayDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_REMIND_PAX_DATA, message)
                }
            }
        }
    }
}
