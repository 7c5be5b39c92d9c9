/*
 * A bottom-sheet payment reminder that offers two buttons, each of which closes the dialog and
 * logs a click event tagged with the passenger journey guid. newInstance puts that guid into the
 * arguments and onCreate reads it back, so instances built another way log an empty guid. Only the
 * "no toast" button also runs the callback registered through setCallback, and touching outside
 * does not close the sheet.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverPayDialog : HitchBaseDialog() {

    /**
     * Stays empty when the arguments or the key are missing.
     */
    private var paxJourneyGuid = ""

    private var callback: (() -> Unit)? = null

    companion object {
        const val KEY_ORDER_GUID = "key_order_guid"

        fun newInstance(paxGuid: String): HitchDriverPayDialog {
            val dialog = HitchDriverPayDialog()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_GUID, paxGuid)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_pay_status
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default value and the elvis both fall back to the empty string, so the field
            // never becomes null.
            paxJourneyGuid = it.getString(KEY_ORDER_GUID, "") ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Outside touches are ignored, so the dialog closes through its buttons.
        setCanceledOnTouchOutside(false)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // view is non-null here because this runs from onViewCreated, after the content view
        // exists.
        view!!.findViewById<TextView>(R.id.tvPayNoToast).setOnClickListener { onNoToastClick(it) }
        view!!.findViewById<TextView>(R.id.tvPayKnown).setOnClickListener { onKnowClick(it) }
    }

    private fun onNoToastClick(view: View) {
        // The dialog is dismissed first, then the callback and the tracking event run.
        dismiss()
        callback?.invoke()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_NO_MORE_REMIND,
            "pax_journey_guid" to paxJourneyGuid
        )
    }

    private fun onKnowClick(view: View) {
        dismiss()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_I_KNOW,
            "pax_journey_guid" to paxJourneyGuid
        )
    }

    /**
     * Read only by onNoToastClick; passing nothing clears it.
     */
    fun setCallback(callback: (() -> Unit)? = null) {
        this.callback = callback
    }
}
